/*
 * Keeps a local LitePal table of message-center rows (IMItemBean3) in step with a home-message
 * HTTP endpoint and the Wildfire chat SDK, and hands the rows from the last seven days to a
 * MsgCenterListDataCallBack. update posts to the endpoint and merges the returned rows into the
 * database by imGroupId, then passes them to loadLocalMessage. For rows of type 6,
 * loadLocalMessage copies time, digest, sender and unread count from the newest group message that
 * isIgnore does not reject, and falls back to a remote fetch when no local messages exist. Remote
 * results are stored by saveIMMsg, whose callback runs updateMessage to push the group's rows to
 * the web layer and post an EventBus refresh. Most writes run on GlobalScope coroutines, and the
 * shared isUpdate flag makes update return at once while it is set.
 */
package com.obtevia.im.listCache

import android.text.TextUtils
import app.eeui.framework.extend.module.utilcode.util.ToastUtils
import app.eeui.framework.ui.eeui
import cn.brimetec.chat.kit.ChatManagerHolder
import cn.wildfirechat.message.Message
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.model.ConversationInfo
import cn.wildfirechat.remote.ChatManager
import cn.wildfirechat.remote.GetRemoteMessageCallback
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtevia.callBack.AutoCall
import com.obtevia.callBack.MsgCenterListDataCallBack
import com.obtevia.callBack.ResultCall
import com.obtevia.utils.JsonUtil
import com.obtevia.utils.SharedPreferencesUtil
import com.ls365.lvtu.Interface.HttpResultCall
import com.ls365.lvtu.base.BaseApplication
import com.ls365.lvtu.event.RefreshEvent
import com.ls365.lvtu.https.HttpBean
import com.ls365.lvtu.https.WebHttpWeex
import com.ls365.lvtu.utils.SpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class UpdateMsg {
    companion object {
        /**
         * Set by update before the request and cleared in its finally and OnFail paths; while
         * true, further update calls do nothing.
         */
        var isUpdate = false

        /**
         * Request path: post, parse, merge into the database, refresh from the chat SDK, then
         * report the seven-day list to msgCallBack.
         */
        fun update(msgCallBack: MsgCenterListDataCallBack) {
            if (isUpdate) return
            isUpdate = true
            GlobalScope.launch() {
                try {
                    val json = JSONObject()
                    json["maxTime"] = 0
                    WebHttpWeex().postHttp("message",
                        "/api/lvtuLawyerMsg/homeMsg",
                        json,
                        object : HttpResultCall {
                            override fun OnSuccess(result: String?) {
                                try {
                                    // A response that fails to parse throws into the catch below,
                                    // and the finally block still reports whatever rows are
                                    // already stored.
                                    val bean = Gson().fromJson<HttpBean<ArrayList<IMItemBean3>>>(
                                        result,
                                        object : TypeToken<HttpBean<ArrayList<IMItemBean3>?>>() {
                                        }.type
                                    )
                                    if (!bean.data.isNullOrEmpty()) {
                                        val listData = bean.data
                                        //更新数据库
                                        val list = ArrayList<IMItemBean3>()
                                        for (item in listData) {
                                            // Rows are matched with LIKE on imGroupId, and only
                                            // the first match is updated.
                                            val find: List<IMItemBean3> =
                                                LitePal.where("imGroupId like ?", item.imGroupId)
                                                    .find(
                                                        IMItemBean3::class.java
                                                    )
                                            if (find.isNotEmpty()) {
                                                // Stored rows of type 6 are left as they are here;
                                                // loadLocalMessage refreshes their content from the
                                                // chat SDK instead.
                                                if (find[0].type != 6) {
                                                    find[0].apply {
                                                        content = item.content
                                                        time = item.time
                                                        unreadNum = item.unreadNum
                                                        list.add(this)
                                                    }
                                                }
                                            } else {
                                                // Rows not yet in the database are inserted exactly
                                                // as the server sent them.
                                                list.add(item)
                                            }
                                        }
                                        // Rows in the list that were loaded from the database are
                                        // updated, and new ones are inserted.
                                        LitePal.saveAll(list)
                                        list.clear()

                                        // The server list is passed on, not the merged rows, so
                                        // only items the server itself marks as type 6 get
                                        // refreshed from the chat SDK.
                                        loadLocalMessage(listData)

                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                } finally {
                                    // The flag is reset before the list is reported, so a callback
                                    // that calls update again is not blocked.
                                    isUpdate = false
                                    updateMessageList(msgCallBack)
                                }
                            }

                            override fun OnFail(msg: String?) {
                                // Even on failure the caller still receives the cached rows.
                                ToastUtils.showLong(msg)
                                updateMessageList(msgCallBack)
                                isUpdate = false
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    isUpdate = false
                }
            }
        }


        /**
         * 刷新消息数据
         */
        fun refreshIMMsgData(msgCallBack: MsgCenterListDataCallBack) {
            // Times are stored in seconds (saveIMMsg divides serverTime by 1000). For example, at
            // now = 1,000,000 s the cutoff is 1,000,000 − 604,800 = 395,200, and only newer rows
            // are returned, newest first.
            val list = LitePal.where("time > ?", (System.currentTimeMillis() / 1000 - 7 * 24 * 60 * 60).toString())
                .order("time desc").find(IMItemBean3::class.java)
            // Runs on the calling thread, so the refresh and the database queries block it.
            loadLocalMessage(list)
            updateMessageList(msgCallBack)
        }


        /**
         * 加载本地的消息
         */
        private fun loadLocalMessage(listData: List<IMItemBean3>) {
            val list = ArrayList<IMItemBean3>()
            val needUpdateMsg = ArrayList<IMItemBean3>()
            //刷新本地IM消息
            for (item in listData) {
                val groupId = item.imGroupId
                // Only rows of type 6 with a non-empty group id are refreshed from the chat SDK.
                // All other rows are skipped.
                if (item.type == 6 && (!TextUtils.isEmpty(groupId))) {
                    val conversation = ChatManager.Instance().getConversation(
                        Conversation(
                            Conversation.ConversationType.Group, groupId
                        )
                    )
                    conversation?.apply {
                        // getIMMsg looks up rows by conversation.target, so the target is set to
                        // the group id first.
                        this.conversation.target = groupId
                        if (isIgnore(lastMessage)) {
                            // The last message is filtered out, so this asks for up to 5 stored
                            // messages of the group and scans them from the end of the list for
                            // the first one isIgnore accepts.
                            val messages = ChatManager.Instance().getMessages(
                                Conversation(
                                    Conversation.ConversationType.Group,
                                    groupId
                                ), 0
                                , true, 5, null
                            )
                            if (messages != null && messages.size > 0) {
                                for (i in messages.size - 1 downTo 0) {
                                    val message = messages[i]
                                    if (!isIgnore(message)) {
                                        list.addAll(getIMMsg(this, message))
                                        break
                                    }
                                }
                            } else {
                                // With no local messages, the remote fetch stores its result
                                // asynchronously through saveIMMsg, and this row is not added to
                                // the batch saved below.
                                loadRemoteMessage(this)
                            }
                        } else {
                            val message = lastMessage
                            list.addAll(getIMMsg(this, message))
                        }
                    }
                }
            }
            // Every row refreshed in the loop is persisted in one call.
            LitePal.saveAll(list)
        }

        /**
         * 加载远程消息
         */
        private fun loadRemoteMessage(info: ConversationInfo) {
            // 1 表示已连接，未连接时不拉取
            if (ChatManagerHolder.gChatManager.connectionStatus != 1) {
                return
            }
            // Asks the server for up to 5 messages of the conversation and handles them in the
            // callback.
            cn.wildfirechat.remote.ChatManager.Instance().getRemoteMessages(info.conversation,
                0, 5, object : GetRemoteMessageCallback {
                    override fun onSuccess(messages: List<Message>) {
                        if (messages.isNotEmpty()) {
                            for (i in messages.size - 1 downTo 0) {
                                val item = messages[i]
                                if (!isIgnore(item)) {
                                    // Only the first accepted message, counting from the end, is
                                    // saved. After saveIMMsg finishes, updateMessage pushes the
                                    // group's rows to the page.
                                    saveIMMsg(info, item, object : ResultCall {
                                        override fun success() {
                                            updateMessage(info.conversation.target)
                                        }

                                        override fun failed() {
                                        }
                                    })
                                    break
                                }
                            }
                        }

                    }

                    // Failures are ignored, and the stored row keeps its previous content.
                    override fun onFail(errorCode: Int) {

                    }

                })
        }


        // 消息更新
        fun updateMessage(target: String?) {
            GlobalScope.launch() {
                // Runs on a background coroutine and loads every row whose imGroupId matches the
                // target.
                val list = LitePal.where("imGroupId like ?", target).find(IMItemBean3::class.java)
                if (list.isNotEmpty()) {
                    val ims = JSONObject()
                    ims["type"] = "IM_MSG"
                    // The full matching rows are sent under "info", serialized by fastjson
                    // together with the "IM_MSG" type.
                    ims["info"] = list
                    // eeui().postMessage is called on the main dispatcher, and the EventBus
                    // refresh is posted from the coroutine after it.
                    withContext(Dispatchers.Main) {
                        //在主线程通知页面更新该会话的消息数据
                        eeui().postMessage(BaseApplication.context, ims.toJSONString())
                    }
                    refreshMessageCenter()
                }
            }
        }

        //刷新消息消息页面
        private fun refreshMessageCenter() {
            EventBus.getDefault().post(RefreshEvent(1))
        }

        fun updateMessageList(msgCallBack: MsgCenterListDataCallBack) {
            // Same seven-day window and newest-first order as refreshIMMsgData. The query runs on
            // the caller's thread and passes the result straight to the callback.
            val list = LitePal.where("time > ?", (System.currentTimeMillis() / 1000 - 7 * 24 * 60 * 60).toString())
                .order("time desc").find(IMItemBean3::class.java)
            msgCallBack.onResult(list)
        }
        /**
         * 保存IM消息到数据库
         */
        fun saveIMMsg(conversationInfo: ConversationInfo, message: Message, call: ResultCall?) {
            // Updates and saves every row matching the conversation target. The finally block
            // calls success even when the update throws, so callers always refresh.
            GlobalScope.launch() {
                try {
                    val find: List<IMItemBean3> =
                        LitePal.where("imGroupId like ?", conversationInfo.conversation.target).find(
                            IMItemBean3::class.java
                        )
                    for (item in find) {
                        item.apply {
                            time = message.serverTime / 1000
                            content = message.digest
                            direction = message.fromUserType
                            displayName = message.displayName
                            uid = message.uid
                            unreadNum =
                                if (conversationInfo.unreadCount == null) 0 else conversationInfo.unreadCount.unread
                            save()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    call?.success()
                }
            }
        }

        /**
         * Uses the same field mapping as saveIMMsg but does not save; loadLocalMessage persists
         * the rows it returns.
         */
        fun getIMMsg(conversationInfo: ConversationInfo, message: Message): List<IMItemBean3> {
            val find: List<IMItemBean3> =
                LitePal.where("imGroupId like ?", conversationInfo.conversation.target).find(
                    IMItemBean3::class.java
                )
            try {
                for (item in find) {
                    item.apply {
                        time = message.serverTime / 1000
                        content = message.digest
                        direction = message.fromUserType
                        uid = message.uid
                        displayName = message.displayName
                        unreadNum =
                            if (conversationInfo.unreadCount == null) 0 else conversationInfo.unreadCount.unread
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Returning from finally swallows any exception, so the rows come back with
                // whatever fields were set before the failure.
                return find
            }
        }

        /**
         * 是否要过滤
         */
        fun isIgnore(message: Message?): Boolean {
            // A null message counts as ignored, so loadLocalMessage treats a missing lastMessage
            // like a filtered one.
            if (message == null) return true
            val type = message.content.messageContentType
            // For type 90 or above 1000, the JSON extra is read and its userId is compared with
            // the stored lawyerId (default 0). For example, lawyerId 12 with userId 34 gives
            // isSend true, so the message is ignored. With userId 12, or no userId, only the type
            // check decides.
            if (type == 90 || type > 1000) {
                try {
                    val data = JsonUtil.fromJsonToObject(
                        message.content.extra,
                        JSONObject::class.java
                    )
                    data?.let {
                        val lawyerId = SpUtil.Obtain(
                            BaseApplication.context,
                            "lawyerId",
                            0
                        ) as Int
                        val userId = it.getInteger("userId")
                        val isSend = userId != null && userId > 0 && userId != lawyerId
                        return type == 0 || type == 104 || type == 113 || isSend
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // Reached when the type is outside the special range or the extra is null or fails to
            // parse. Only types 0, 104 and 113 are then ignored.
            return type == 0 || type == 104 || type == 113
        }

        /**
         * 删除所有消息
         */
        fun deleteMessages() {
            // The delete runs on a coroutine, while the maxTime reset happens at once, so the
            // reset can finish before the rows are gone.
            GlobalScope.launch() {
                LitePal.deleteAll(IMItemBean3::class.java)
            }
            SharedPreferencesUtil.Save("maxTime", 0L)
        }

        /**
         * 清除未读消息数
         */
        fun clearNum(imGroupId: String?) {
            // Only the first row matching the group id has its unread count set to 0.
            GlobalScope.launch() {
                val find: List<IMItemBean3> = LitePal.where("imGroupId like ?", imGroupId).find(
                    IMItemBean3::class.java
                )
                if (find.isNotEmpty()) {
                    val bean = find[0]
                    bean.unreadNum = 0
                    bean.save()
                }
            }
        }

        /***
         * 将im消息添加到数据库 并从数据库中取出
         * 如果为空则跳过
         */
        fun updateModelsWithTargets(imGroupIds: Array<String>?): ArrayList<IMItemBean3> {
            // A null array gives an empty list. Otherwise the ids are refreshed through
            // loadLocalMessage, and all stored rows matching each id are collected, so a repeated
            // id adds its rows twice.
            val list2 =  ArrayList<IMItemBean3>()
            imGroupIds?.let {
                val list = ArrayList<IMItemBean3>()
                val item = IMItemBean3()
                for (groupId in imGroupIds) {
                    item.imGroupId = groupId
                    item.type = 2
                    list.add(item)
                }
                loadLocalMessage(list)
                for (groupId in imGroupIds) {
                    val find = LitePal.where("imGroupId like ?", groupId)
                        .find(IMItemBean3::class.java)
                    list2.addAll(find)
                }
            }
            return list2
        }

        /**
         * 清除所有的IM消息
         */
        fun clearAllIMMessagesCache(callback: AutoCall) {
            // Clears the chat SDK messages of each group whose row has type "2"; the database rows
            // themselves stay. onSuccess runs after the last group. Any exception skips the
            // remaining groups and reports its message through onFail.
            GlobalScope.launch() {
                try {
                    val list = LitePal.where("type like ?", "2")
                        .find(IMItemBean3::class.java)
                    list.forEach {
                        ChatManager.Instance()
                            .clearMessages(
                                Conversation(
                                    Conversation.ConversationType.Group,
                                    it.imGroupId
                                )
                            )
                    }
                    callback.onSuccess()
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFail(e.message)
                }
            }
        }
    }
}
