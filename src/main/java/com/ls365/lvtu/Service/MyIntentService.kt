/*
 * Receives push-SDK callbacks and turns each transparent JSON payload into an app reaction.
 * onReceiveMessageData acts only when a login token is stored. It parses the payload, posts a
 * system notification if the app is in the background, may vibrate, and passes the payload to
 * dealWithPush. dealWithPush switches on the payload's integer "type" and calls handlers that post
 * EventBus events to screens open in the task, show alerts or dialogs on the current activity's UI
 * thread, or refresh stored auth data. It then forwards the type and data to the last eeui
 * activity. The other callbacks store the client id and record alias bind and unbind results in
 * shared preferences.
 */
package com.ls365.lvtu.Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log

import app.eeui.framework.extend.module.eeuiJson
import app.eeui.framework.ui.eeui

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage
import com.ls365.lvtu.R
import com.ls365.lvtu.Receiver.NotificationClickReceiver
import com.ls365.lvtu.activity.ConsultChat
import com.ls365.lvtu.activity.ConsultationLocalList
import com.ls365.lvtu.activity.LocalConsultChat
import com.ls365.lvtu.activity.MyOrder
import com.ls365.lvtu.activity.OrderAssistant
import com.ls365.lvtu.activity.PreferredConsultationList
import com.ls365.lvtu.activity.TelPhoneChat
import com.ls365.lvtu.base.BaseApplication
import com.ls365.lvtu.base.PushOrderBean
import com.ls365.lvtu.bean.AuthInfo
import com.ls365.lvtu.bean.PushEventRemindBean
import com.ls365.lvtu.dialog.ToolEventRemindDialog
import com.ls365.lvtu.event.ChatEvent
import com.ls365.lvtu.event.CooperationOrderEvent
import com.ls365.lvtu.event.LocalChatEvent
import com.ls365.lvtu.event.LocalConsultEvent
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.event.OtherLocalChatEvent
import com.ls365.lvtu.event.PushEvent
import com.ls365.lvtu.event.RefreshEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.otherchannel.OtherConsultChat
import com.ls365.lvtu.otherchannel.OtherLocalConsultChat
import com.ls365.lvtu.otherchannel.cooperationOrder.MyCooperationOrder
import com.ls365.lvtu.otherchannel.event.OtherChatEvent
import com.ls365.lvtu.utils.ActivityManagerUtil
import com.ls365.lvtu.utils.AlerterUtil
import com.ls365.lvtu.utils.AppUtil
import com.ls365.lvtu.utils.LoginUtil
import com.ls365.lvtu.utils.SpUtil

import org.greenrobot.eventbus.EventBus

/**
 * The push SDK calls the overridden callbacks on this service instance. The two fields below carry
 * state between those calls.
 */
class MyIntentService : GTIntentService() {

    /**
     * Keeps the last event-reminder dialog so that a new type 25 reminder can dismiss one still on
     * screen. It is only read and written inside runOnUiThread blocks.
     */
    private var toolEventRemindDialog: ToolEventRemindDialog? = null
    /**
     * Reloaded from the "vibrate" preference on every accepted message before it is read, so the
     * initial true only matters as the preference default.
     */
    private var vibrate = true

    /**
     * The whole body sits in a Throwable catch. A payload that is not a JSON object, or that lacks
     * "title" or "type", is printed and dropped instead of crashing the service.
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        try {
            // With no stored login token (default ""), the message is ignored completely: no
            // notification, no vibration and no dispatch.
            val token = SpUtil.Obtain(context, "loginToken", "") as String
            if (!TextUtils.isEmpty(token)) {
                // The payload bytes are decoded with the platform default charset. asJsonObject
                // throws if the root is an array or primitive, which ends in the catch below.
                val jsonElement = JsonParser().parse(String(msg.payload))
                val jsonObject = jsonElement.asJsonObject
                Log.e("TAG", "收到推送==" + BaseApplication.isRunInBackground() + jsonObject)
                // A system notification is built only while the app is in the background. In the
                // foreground, the handlers and in-app alerts reached through dealWithPush do the
                // display.
                if (BaseApplication.isRunInBackground()) {
                    // Tapping the notification sends a broadcast to NotificationClickReceiver. It
                    // carries the full payload and the SDK task and message ids, with "" in place
                    // of null ids.
                    val broadcastIntent = Intent(context, NotificationClickReceiver::class.java)
                    broadcastIntent.action = "notification_clicked"
                    broadcastIntent.putExtra("msgStr", jsonObject.toString())
                            .putExtra("taskid", msg.taskId ?: "")
                            .putExtra("messageid", msg.messageId ?: "")

                    // "title" is required: if it is missing, get returns null and asString throws,
                    // so the message is dropped before dispatch.
                    val title = jsonObject.get("title").asString
                    // The body falls back to the title when "notifyContent" is absent. For
                    // example, {"title":"A"} gives title "A" and text "A".
                    val content = if (jsonObject.has("notifyContent")) {
                        val content = jsonObject.get("notifyContent").asString
                        content
                    } else {
                        title
                    }
                    sendNotification(title, content, broadcastIntent)
                }
                // Pattern: wait 100 ms, vibrate 300 ms, pause 100 ms, vibrate 300 ms. Repeat index
                // -1 plays it once. This runs for every accepted message, in the foreground or
                // background.
                vibrate = SpUtil.Obtain(context, "vibrate", true) as Boolean
                if (vibrate) {
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    val l = longArrayOf(100, 300, 100, 300)
                    vibrator.vibrate(l, -1)
                }
                // Read again because the title from the background branch is scoped to that block.
                val title = jsonObject.get("title").asString
                dealWithPush(context, title, jsonObject, msg)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * "type" must be present and numeric, otherwise asInt throws to the caller's catch and the
     * eeui forward at the end is skipped too. Codes with empty branches (55, 58, 61–63), and codes
     * not listed at all, still reach that forward.
     */
    fun dealWithPush(context: Context, title: String, data: JsonObject, msg: GTTransmitMessage) {
        val type = data.get("type").asInt
        when (type) {
            // Only type 1 passes the title along. Types 2–7 send just the type code.
            1 -> EventBus.getDefault().post(PushEvent(type, title))
            2, 3, 4, 5, 6, 7 -> EventBus.getDefault().post(PushEvent(type))
            // Type 8 posts the same RefreshEvent(0) that refreshMessageCenter posts.
            8 ->
                EventBus.getDefault().post(RefreshEvent(0))
            9 -> dealPublicConsultPush(context)
            10 -> dealOneByOneConsultPush(context)
            // 11 and 23 use the handler that derives qType from "questionType". 26 reads "qType"
            // straight from the payload.
            11, 23 -> dealOrderPush(context, data)
            26 -> dealNewOrderPush(context, data)
            12 -> dealCancelTrade(context, data)
            13 -> dealLocalConsultMsg(context, data)
            14 -> dealLocalConsultMsg(context, data)
            15 -> dealLocalConsultMsg(context, data)
            // Seven operation codes share one handler, which refreshes the message center and
            // notifies matching chat and order screens.
            16, 17, 18, 19, 24, 48, 49 -> dealWithOperationPush(context, data)
            20 -> dealConsultMsgPush(context, data)
            21 -> dealWithEvaluatePush(context, data)
            // Type 22 is re-posted as a PushEvent only while the app is in the foreground.
            22 -> dealLawyerIsVip(context, type)
            // Type 25 gets the title passed in, but dealEventRemind builds its dialog from the
            // parsed payload alone.
            25 -> dealEventRemind(title, data)
            // Cooperation-order codes, handled apart from the normal order codes because they post
            // CooperationOrderEvent and mark the bean with pushType 1.
            27 , 44, 28 -> dealNewCooperationOrderPush(context, data)
            29, 30,45 -> dealWeChatConsultMsgPush(context, data)
            46 -> dealWeChatFreeConsultMsgPush(context, data)
            // Codes 31–42 show a notice through showLightLawAlterNotice. The two grouped sets also
            // refresh the message center first.
            31 -> showLightLawAlterNotice(data, 0, msg)
            32, 33, 35, 36, 37, 39 -> {
                refreshMessageCenter()
                showLightLawAlterNotice(data, 1, msg)
            }
            34, 38, 40, 41, 42 -> {
                refreshMessageCenter()
                showLightLawAlterNotice(data, 2, msg)
            }
            47 ->
                dealWithCallFailPush(context, data)
            50 ->
                dealWithWeChatCallFailPush(context, data)
            51->
                dealNewQuestionPush(context)

            52,53,54 -> dealOrderTypePush(context, data)
            55 -> {}
            56,57 -> dealNewFreePush(context, data)
            58 -> { }
            61, 62, 63 -> { }
            // Type 64 fetches the latest auth info from the server and stores it in preferences.
            64 ->{
                 queryNewestAuthInfo()
            }
            75->{
                // Type 75 requires an integer "questionId". Only an open LocalConsultChat showing
                // that question is told to refresh.
                val questionId=data.get("questionId").asInt
                if (AppUtil.TaskHasActivity(context,LocalConsultChat::class.java.name)){
                    if (LocalConsultChat.questionId==questionId){
                        EventBus.getDefault().post(LocalChatEvent(2))
                    }
                }
            }
        }
        // Reached for every type unless a handler threw. A fastjson object {"type": type, "info":
        // data} is serialized and posted to the last activity in eeui's list. last() throws on an
        // empty list, and that is caught in onReceiveMessageData.
        val params = JSONObject()
        params["type"] = type
        params["info"] = data
        eeui().postMessage(eeui.getActivityList().last() as Context, params.toString())
    }

    private fun queryNewestAuthInfo() {
        // Posts an empty JSON body to the "queryNewestAuthInfo" endpoint. On success it stores
        // type, status and expirationTime under three preference keys. On failure it does nothing,
        // so previously stored values remain.
        RxHttp(this).postWithJson("queryNewestAuthInfo", JsonObject(), object : HttpResult<AuthInfo>() {
            override fun OnSuccess(info: AuthInfo, msg: String) {
                SpUtil.Save(this@MyIntentService,"authType",info.type)
                SpUtil.Save(this@MyIntentService,"authStatus",info.status)
                SpUtil.Save(this@MyIntentService,"expirationTime",info.expirationTime)
            }

            override fun OnFail(code: Int, msg: String) {

            }
        })
    }

    /**
     * Type 47: an open TelPhoneChat with the same tradeId gets ChatEvent(9, callFailedCount,
     * externalUserMobilePhone), and an open MyOrder gets OrderEvent(3, tradeId, 5). Both extra
     * fields must be present when the chat matches.
     */
    private fun dealWithCallFailPush(context: Context, data: JsonObject) {
        val orderNo = data.get("tradeId").asString
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, TelPhoneChat::class.java.name)) {
            if (TelPhoneChat.tradeId == orderNo) {
                EventBus.getDefault()
                    .post(ChatEvent(9, data.get("callFailedCount").asInt,
                        data.get("externalUserMobilePhone").asString))
            }
        }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(3, orderNo, 5))
        }
    }

    /**
     * Type 50: only an OtherConsultChat showing this tradeId is notified, with OtherChatEvent(50)
     * carrying "callFailReason". The message center is not refreshed here.
     */
    private fun dealWithWeChatCallFailPush(context: Context, data: JsonObject) {
        val orderNo = data.get("tradeId").asString
        val callFailReason = data.get("callFailReason").asString
        if (AppUtil.TaskHasActivity(context, OtherConsultChat::class.java.name)) {
            if (OtherConsultChat.tradeId == orderNo) {
                val otherChatEvent = OtherChatEvent(50)
                otherChatEvent.setContent(callFailReason)
                EventBus.getDefault().post(otherChatEvent)
            }
        }
    }

    /**
     * Types 2–7 post a PushEvent whatever the app state. This path adds a foreground check.
     */
    private fun dealLawyerIsVip(context: Context, type: Int) {
        if (!BaseApplication.isRunInBackground()) {
            EventBus.getDefault().post(PushEvent(type))
        }
    }

    /**
     * "tradeType" defaults to 0 when absent, so TelPhoneChat is notified only when it is 2.
     * ConsultChat is checked for every trade type.
     */
    private fun dealWithOperationPush(context: Context, data: JsonObject) {
        val orderNo = data.get("tradeId").asString
        refreshMessageCenter()
        val tradeType = if (data.has("tradeType")) {
            data.get("tradeType").asInt
        } else {
            0
        }
        if (AppUtil.TaskHasActivity(context, ConsultChat::class.java.name)) {
            if (ConsultChat.tradeId == orderNo) {
                EventBus.getDefault().post(ChatEvent(8))
            }
        }
        if (tradeType == 2 && AppUtil.TaskHasActivity(context, TelPhoneChat::class.java.name)) {
            if (TelPhoneChat.tradeId == orderNo) {
                EventBus.getDefault().post(ChatEvent(8))
            }
        }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(3, orderNo, 5))
        }
    }

    /**
     * Type 12: a matching ConsultChat gets ChatEvent(9), and OrderAssistant and MyOrder each get
     * OrderEvent(2, tradeId). The message center is not refreshed.
     */
    private fun dealCancelTrade(context: Context, data: JsonObject) {
        val orderNo = data.get("tradeId").asString
        if (AppUtil.TaskHasActivity(context, ConsultChat::class.java.name)) {
            if (ConsultChat.tradeId == orderNo) {
                EventBus.getDefault().post(ChatEvent(9))
            }
        }
        if (AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(2, orderNo))
        }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(2, orderNo))
        }
    }

    /**
     * Type 21: a matching ConsultChat reloads via ChatEvent(8), and MyOrder gets OrderEvent(4,
     * tradeId).
     */
    private fun dealWithEvaluatePush(context: Context, data: JsonObject) {
        val orderNo = data.get("tradeId").asString
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, ConsultChat::class.java.name)) {
            if (ConsultChat.tradeId == orderNo) {
                EventBus.getDefault().post(ChatEvent(8))
            }
        }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(4, orderNo))
        }

    }

    /**
     * Type 20 matches the open ConsultChat on the string "id". It passes "mid" as a long message
     * id in ChatEvent(4, mid).
     */
    private fun dealConsultMsgPush(context: Context, data: JsonObject) {
        val id = data.get("id").asString
        val orderNo = data.get("mid").asLong
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, ConsultChat::class.java.name)) {
            if (ConsultChat.tradeId == id) {
                EventBus.getDefault().post(ChatEvent(4, orderNo))
            }
        }
    }


    /**
     * Type 51 refreshes the message center and tells an open PreferredConsultationList to reload
     * with LocalConsultEvent(4).
     */
    private fun dealNewQuestionPush(context: Context) {
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, PreferredConsultationList::class.java.name)) {
            EventBus.getDefault().post(LocalConsultEvent(4))
        }
    }

    /**
     * Types 29, 30 and 45: the string "tradeId" selects the OtherConsultChat, which gets
     * OtherChatEvent(4, msgId).
     */
    private fun dealWeChatConsultMsgPush(context: Context, data: JsonObject) {
        val orderNo = data.get("tradeId").asString
        val msgId = data.get("msgId").asLong
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, OtherConsultChat::class.java.name)) {
            if (OtherConsultChat.tradeId == orderNo) {
                EventBus.getDefault().post(OtherChatEvent(4, msgId))
            }
        }
    }

    /**
     * Type 46 compares "tradeId" as a string with OtherLocalConsultChat.questionId. "msgId" and
     * "content" are both required.
     */
    private fun dealWeChatFreeConsultMsgPush(context: Context, data: JsonObject) {
        val questionId = data.get("tradeId").asString
        val msgId = data.get("msgId").asLong
        val content = data.get("content").asString
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, OtherLocalConsultChat::class.java.name)) {
            if (OtherLocalConsultChat.questionId == questionId) {
                EventBus.getDefault().post(OtherLocalChatEvent(2, msgId,content))
            }
        }
    }

    /**
     * Types 52–54. qType starts as the push type itself and is replaced only for type 54 with a
     * "questionType": 2 gives 1, anything else gives 0. So type 53 posts OrderEvent(1, 53,
     * tradeId), and type 54 with questionType 2 posts OrderEvent(1, 1, tradeId).
     */
    private fun dealOrderTypePush(context: Context, data: JsonObject) {
        val orderNo = data.get("tradeId").asString
        var qType = data.get("type").asInt
        // The bean is parsed from the same payload, so fields the bean shares with the payload
        // keys come straight from the push.
        val pushOrderBean = Gson().fromJson<PushOrderBean>(data.toString(),
            object : TypeToken<PushOrderBean>() {}.getType())
        if (data.has("questionType")&&data.get("type").asInt==54) {
            qType = if (data.get("questionType").asInt == 2) 1 else 0
            pushOrderBean.qType = qType
        }
        val tradeType = if (data.has("tradeType")) {
            data.get("tradeType").asInt
        } else {
            0
        }
        // For tradeType 2, the bean's content is replaced by a fixed sentence built around the
        // payload's category, and tradeType is marked on the bean.
        if (tradeType==2){
            pushOrderBean.content="我想向您电话咨询"+pushOrderBean.category+"的问题。"
            pushOrderBean.tradeType=2
        }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name)
            || AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)) {

            EventBus.getDefault().post(OrderEvent(1, qType, orderNo))
        }
        refreshMessageCenter()
        // Returns when no current activity is tracked. The lines below call getCurrRunActivity
        // again each time instead of keeping this value.
        ActivityManagerUtil.getCurrRunActivity() ?: return
        // The target is chosen by the activity name suffix. Home, only in the foreground, receives
        // the bean over EventBus. Any screen except Login and OrderAssistant gets a trade alerter
        // on its UI thread.
        if (ActivityManagerUtil.getCurrRunActivity().name.endsWith("Home")) {
            if (!BaseApplication.isRunInBackground()) {
                EventBus.getDefault().post(pushOrderBean)
            }
        } else if (!ActivityManagerUtil.getCurrRunActivity().name.endsWith("Login")
            && !ActivityManagerUtil.getCurrRunActivity().name.endsWith("OrderAssistant")) {
            ActivityManagerUtil.getCurrRunActivity().activity.runOnUiThread {
                AlerterUtil()
                    .showTradeAlerter(ActivityManagerUtil.getCurrRunActivity().activity,
                        pushOrderBean)
            }
        }
    }

    /**
     * Types 11 and 23. qType is 1 only when "questionType" is 2, otherwise 0, and it is 0 when the
     * key is absent. bean.qType is overwritten only if the key exists; otherwise it keeps the
     * parsed value.
     */
    private fun dealOrderPush(context: Context, data: JsonObject) {
        val pushOrderBean = Gson().fromJson<PushOrderBean>(data.toString(),
            object : TypeToken<PushOrderBean>() {}.getType())
        val orderNo = data.get("tradeId").asString
        val qType = if (data.has("questionType")) {
            if (data.get("questionType").asInt == 2) 1 else 0
        } else {
            0
        }
        if (data.has("questionType")) {
            pushOrderBean.qType = qType
        }
        val tradeType = if (data.has("tradeType")) {
            data.get("tradeType").asInt
        } else {
            0
        }
        // List screens are notified before the message-center refresh and before the bean is
        // adjusted for phone trades.
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name)
            || AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(1, qType, orderNo))
        }
        refreshMessageCenter()
        if (tradeType==2){
            pushOrderBean.content="我想向您电话咨询"+pushOrderBean.category+"的问题。"
            pushOrderBean.tradeType=2
        }
        // pushType 0 marks a normal order. The cooperation handler sets 1.
        pushOrderBean.pushType=0
        ActivityManagerUtil.getCurrRunActivity() ?: return
        if (ActivityManagerUtil.getCurrRunActivity().name.endsWith("Home")) {
            // Unlike the other order handlers, Home is fed only while closeTime (compared with
            // epoch milliseconds) is still in the future. Expired orders get no Home event but can
            // still alert on other screens.
            if (pushOrderBean.closeTime > System.currentTimeMillis() && !BaseApplication.isRunInBackground()) {
                EventBus.getDefault().post(pushOrderBean)
            }
        } else
        if (!ActivityManagerUtil.getCurrRunActivity().name.endsWith("Login")) {
            ActivityManagerUtil.getCurrRunActivity().activity.runOnUiThread {
                AlerterUtil()
                    .showTradeAlerter(ActivityManagerUtil.getCurrRunActivity().activity,
                        pushOrderBean)
            }
        }
    }

    /**
     * Type 26: qType comes straight from the payload's "qType", defaulting to 0. Otherwise it
     * follows the same display rules as dealOrderPush, without the closeTime check.
     */
    private fun dealNewOrderPush(context: Context, data: JsonObject) {
        val orderNo = data.get("tradeId").asString
        val qType = if (data.has("qType")) {
            data.get("qType").asInt
        } else {
            0
        }
        val tradeType = if (data.has("tradeType")) {
            data.get("tradeType").asInt
        } else {
            0
        }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name)
            || AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(1, qType, orderNo))
        }
        refreshMessageCenter()

        val pushOrderBean =     Gson().fromJson<PushOrderBean>(data.toString(),
            object : TypeToken<PushOrderBean>() {}.getType())

        if (tradeType==2){
            pushOrderBean.content="我想向您电话咨询"+pushOrderBean.category+"的问题。"
            pushOrderBean.tradeType=2
        }
        pushOrderBean.pushType=0
        ActivityManagerUtil.getCurrRunActivity() ?: return
        if (ActivityManagerUtil.getCurrRunActivity().name.endsWith("Home")) {
            if (!BaseApplication.isRunInBackground()) {
                EventBus.getDefault().post(pushOrderBean)
            }
        } else
        if (!ActivityManagerUtil.getCurrRunActivity().name.endsWith("Login")) {
            ActivityManagerUtil.getCurrRunActivity().activity.runOnUiThread {
                AlerterUtil()
                    .showTradeAlerter(ActivityManagerUtil.getCurrRunActivity().activity,
                        pushOrderBean)
            }
        }
    }

    /**
     * Types 27, 28 and 44. "qType" is required here, with no default. MyCooperationOrder or
     * OrderAssistant get a CooperationOrderEvent, and the message center is not refreshed.
     */
    private fun dealNewCooperationOrderPush(context: Context, data: JsonObject) {
        val orderNo = data.get("tradeId").asString
        val qType =      data.get("qType").asInt


        if (AppUtil.TaskHasActivity(context, MyCooperationOrder::class.java.name)
            || AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)) {
            EventBus.getDefault().post(CooperationOrderEvent(1, qType, orderNo))
        }

        val pushOrderBean =     Gson().fromJson<PushOrderBean>(data.toString(),
            object : TypeToken<PushOrderBean>() {}.getType())
        // pushType 1 marks the bean as a cooperation order for whichever screen or alerter
        // receives it.
        pushOrderBean.pushType=1
        ActivityManagerUtil.getCurrRunActivity() ?: return
        if (ActivityManagerUtil.getCurrRunActivity().name.endsWith("Home")) {
            if (!BaseApplication.isRunInBackground()) {
                EventBus.getDefault().post(pushOrderBean)
            }
        } else
        if (!ActivityManagerUtil.getCurrRunActivity().name.endsWith("Login")) {
            ActivityManagerUtil.getCurrRunActivity().activity.runOnUiThread {
                AlerterUtil()
                    .showTradeAlerter(ActivityManagerUtil.getCurrRunActivity().activity,
                        pushOrderBean)
            }
        }
    }

    /**
     * Types 56 and 57: OrderAssistant reloads via OrderEvent(11). The bean reaches only a
     * foreground Home screen; no alerter is shown elsewhere.
     */
    private fun dealNewFreePush(context: Context, data: JsonObject) {
        if (AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(11))
        }
        val pushOrderBean =     Gson().fromJson<PushOrderBean>(data.toString(),
            object : TypeToken<PushOrderBean>() {}.getType())
        val pushType = pushOrderBean.pushType
        ActivityManagerUtil.getCurrRunActivity() ?: return
        if (ActivityManagerUtil.getCurrRunActivity().name.endsWith("Home")) {
            if (!BaseApplication.isRunInBackground()) {
                EventBus.getDefault().post(pushOrderBean)
            }
        }
    }

    /**
     * Type 25 is shown only in the foreground, as a dialog built from the parsed
     * PushEventRemindBean on the current activity.
     */
    private fun dealEventRemind(title: String, data: JsonObject) {
        if (BaseApplication.isRunInBackground()) {
            return
        }
        val eventRemindBean = Gson().fromJson<PushEventRemindBean>(data.toString(),
            object : TypeToken<PushEventRemindBean>() {}.getType())
        ActivityManagerUtil.getCurrRunActivity() ?: return
        ActivityManagerUtil.getCurrRunActivity().activity.runOnUiThread {
            // The old dialog is dismissed before the field is replaced, so a second reminder does
            // not leave an earlier one on screen with nothing referencing it.
            if (toolEventRemindDialog != null && toolEventRemindDialog!!.isShowing) {
                toolEventRemindDialog!!.dismiss()
            }
            toolEventRemindDialog =
                ToolEventRemindDialog(ActivityManagerUtil.getCurrRunActivity().activity,
                    eventRemindBean)
            toolEventRemindDialog!!.show()
        }
    }


    /**
     * Types 13–15: the integer "keyId" is compared with LocalConsultChat.questionId, and a match
     * gets LocalChatEvent(2).
     */
    private fun dealLocalConsultMsg(context: Context, data: JsonObject) {
        val orderNo = data.get("keyId").asInt
        if (AppUtil.TaskHasActivity(context, LocalConsultChat::class.java.name)) {
            if (LocalConsultChat.questionId == orderNo) {
                EventBus.getDefault().post(LocalChatEvent(2))
            }
        }
        refreshMessageCenter()
    }

    /**
     * Type 10 posts LocalConsultEvent(2) without checking which screens are open. Type 9 posts it
     * only to ConsultationLocalList.
     */
    private fun dealOneByOneConsultPush(context: Context) {
        refreshMessageCenter()
        EventBus.getDefault().post(LocalConsultEvent(2))
    }

    private fun dealPublicConsultPush(context: Context) {
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, ConsultationLocalList::class.java.name)) {
            EventBus.getDefault().post(LocalConsultEvent(2))
        }
    }


    /**
     * RefreshEvent(0) is the message-center refresh signal used by most handlers. Type 8 posts it
     * directly.
     */
    private fun refreshMessageCenter() {
        EventBus.getDefault().post(RefreshEvent(0))
    }

    /**
     * The SDK's notification-message callbacks are left empty; display is driven only by
     * transparent messages.
     */
    override fun onNotificationMessageArrived(context: Context,
                                              msg: GTNotificationMessage) {
    }

    override fun onNotificationMessageClicked(context: Context,
                                              msg: GTNotificationMessage) {
    }

    /**
     * The client id is stored under "geTuiCid" each time the SDK reports it.
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.e("TAG", " 接收 cid -> " + "clientid = " + clientid)
        SpUtil.Save(context, "geTuiCid", clientid)
    }

    /**
     * Runs only in the foreground. It first posts {"type","info"} to the last eeui activity, with
     * the Gson payload re-parsed through eeuiJson. Since dealWithPush forwards again after the
     * switch, types 31–42 reach eeui twice.
     */
    private fun showLightLawAlterNotice(data: JsonObject, type: Int, msg: GTTransmitMessage) {
        if (BaseApplication.isRunInBackground()) {
            return
        }
        val jsonObject = JSONObject()
        jsonObject["type"] = data.get("type").asInt
        jsonObject["info"] = eeuiJson.parseObject(Gson().toJson(data))
        eeui().postMessage(eeui.getActivityList().last() as Context, jsonObject.toJSONString())

        ActivityManagerUtil.getCurrRunActivity() ?: return
        // No system notification is posted while Login, MessageCenter or ConversationActivity is
        // the current screen.
        if (ActivityManagerUtil.getCurrRunActivity().name.endsWith("Login") ) {
            return
        }
        if (ActivityManagerUtil.getCurrRunActivity().name.endsWith("MessageCenter")) {
            return
        }
        if (ActivityManagerUtil.getCurrRunActivity().name.endsWith("ConversationActivity") ) {
            return
        }
        // The notification uses the same NotificationClickReceiver broadcast and title fallback as
        // the background path in onReceiveMessageData.
        ActivityManagerUtil.getCurrRunActivity().activity.runOnUiThread {
            val intent = Intent(ActivityManagerUtil.getCurrRunActivity().activity,
                NotificationClickReceiver::class.java)
            intent.action = "notification_clicked"
            intent.putExtra("msgStr", data.toString()).putExtra("taskid", msg.taskId ?: "")
                .putExtra("messageid", msg.messageId ?: "")
            val title = data.get("title").asString
            val content = if (data.has("notifyContent")) {
                val content = data.get("notifyContent").asString
                content
            } else {
                title
            }
            sendNotification(title, content, intent)
        }
    }

    /**
     * message becomes the title and content the body. intent is wrapped as the broadcast sent when
     * the notification is tapped.
     */
    private fun sendNotification(message: String, content: String, intent: Intent) {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and above, the channel is created with high importance, lights and a
            // vibration pattern on every call, and the builder is bound to it. Earlier versions
            // set high priority on the builder instead.
            val channel =
                NotificationChannel("LT64365", "律图通知", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "律图新通知"
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.setVibrationPattern(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
            notificationManager.createNotificationChannel(channel)

            builder = Notification.Builder(this, "LT64365")
        } else {
            builder = Notification.Builder(this)
            builder.setPriority(Notification.PRIORITY_HIGH)
        }
        // The request code is the current epoch milliseconds truncated to an Int. Notifications
        // posted in different milliseconds therefore get separate PendingIntents, each keeping its
        // own extras.
        val pendingIntent =
            PendingIntent.getBroadcast(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setSmallIcon(R.mipmap.push_small)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.push))
            .setContentTitle(message)
            .setContentText(content)
            .setContentIntent(pendingIntent)

        // setColor needs API 21 and setGroupSummary needs API 20, hence these version checks.
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setColor(resources.getColor(R.color.colorPrimary))
        }
        if (Build.VERSION.SDK_INT >= 20) {
            builder.setGroupSummary(true)
        }
        val notification = builder.build()
        // The notification id is epoch seconds as an Int. Two notifications within the same second
        // share an id, and the later one replaces the earlier.
        notificationManager.notify((System.currentTimeMillis() / 1000).toInt(), notification)
    }

    /**
     * Only alias bind (10010) and unbind (10011) results are handled. A code of 0 means success,
     * and every other action or code is ignored.
     */
    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        val action = cmdMessage.action
        // result of binding the push alias
        if (action == 10010) {
            val bindAliasCmdMessage = cmdMessage as BindAliasCmdMessage
            if (bindAliasCmdMessage.code.toInt() == 0) {
                // lawyerId defaults to 0 if it was never saved. The stored alias is whatever
                // LoginUtil.getAlias derives from it.
                val lawyerId = SpUtil.Obtain(context, "lawyerId", 0) as Int
                SpUtil.Save(context, "bindAlias", LoginUtil.getAlias(lawyerId))
            }
        }
        // result of unbinding the push alias
        if (action == 10011) {
            val unBindAliasCmdMessage = cmdMessage as UnBindAliasCmdMessage
            if (unBindAliasCmdMessage.code.toInt() == 0) {
                // After a successful unbind, the saved alias is cleared before
                // LoginUtil.checkBindPush runs, so that call sees no alias stored.
                SpUtil.Save(context, "bindAlias", "")
                LoginUtil.checkBindPush(context)
            }
        }
    }

    /**
     * Online-state and service-pid callbacks are overridden with empty bodies.
     */
    override fun onReceiveOnlineState(context: Context, online: Boolean) {
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {

    }
}
