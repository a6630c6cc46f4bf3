/*
 * Receives Getui push callbacks and turns each pass-through payload into in-app reactions.
 * onReceiveMessageData parses the payload bytes as a JSON object, but only when a login token is
 * stored. It then posts a system notification if the app is in the background, vibrates if the
 * setting allows, and hands the object to dealWithPush, which dispatches on the integer "type"
 * field. Most handlers post EventBus events to screens found in the task, matching a tradeId or
 * questionId against static fields on those activities. They may also refresh the message center,
 * show an alerter or dialog on the current activity's UI thread, or forward the payload to eeui
 * pages. The remaining callbacks store the client id and record alias bind and unbind results in
 * SpUtil.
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

class DemoIntentService : GTIntentService() {

    /**
     * Reloaded from SpUtil key "vibrate" (default true) on every message, so between calls it only
     * holds the last setting read.
     */
    private var vibrate = true

    /**
     * Any exception is caught and printed, such as a missing "title" or "type" key or a payload
     * that is not a JSON object. Steps after the failure are skipped, so a payload without "type"
     * can still have produced a notification and a vibration before dealWithPush throws.
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        try {
            val loginToken = SpUtil.Obtain(context, "loginToken", "") as String
            // With no stored login token the message is dropped entirely: no notification, no
            // vibration, no dispatch.
            if (!TextUtils.isEmpty(loginToken)) {
                val js = JsonParser().parse(String(msg.payload)).asJsonObject
                Log.e("TAG", "收到推送==" + js)
                // The notification is posted only in the background. Its intent targets
                // NotificationClickReceiver with action "notification_clicked" and carries the raw
                // JSON plus the Getui task and message ids, each replaced by an empty string when
                // null.
                if (BaseApplication.isRunInBackground()){
                    val intent2 = Intent(context, NotificationClickReceiver::class.java)
                    intent2.action = "notification_clicked"
                    intent2.putExtra("msgStr", js.toString())
                    intent2.putExtra("taskid", msg.taskId ?: "")
                    intent2.putExtra("messageid", msg.messageId ?: "")

                    // "title" is required here, and again in dealWithPush. A missing
                    // "notifyContent" makes the notification text repeat the title.
                    val title = js["title"].asString

                    val notifyContent:String
                    if (js.has("notifyContent") ){
                        notifyContent = js["notifyContent"].asString
                    }else{
                        notifyContent = title
                    }
                    sendNotification(js["title"].asString,notifyContent, intent2)
                }
                // Vibration is not limited to the background. The pattern waits 100 ms, vibrates
                // 300 ms, pauses 100 ms and vibrates 300 ms, and repeat index -1 plays it once.
                vibrate = SpUtil.Obtain(context, "vibrate", true) as Boolean
                if (vibrate) {
                    val manager = context.getSystemService(VIBRATOR_SERVICE) as Vibrator
                    val pattern = longArrayOf(100, 300, 100, 300)
                    manager.vibrate(pattern, -1)
                }
                // Dispatch runs in both foreground and background, after any notification has been
                // posted.
                dealWithPush(context, js["title"].asString, js,msg)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Branches are tested in order and the first match wins. Type values not listed, for example
     * 43, 55 or 58 to 63, reach no handler, and type 10 is the only one that also reaches the eeui
     * block below. Type 1 is the only PushEvent that carries the title.
     */
    fun dealWithPush(context: Context, title: String, data: JsonObject, msg: GTTransmitMessage) {
        val type = data["type"].asInt
        if (type == 1) {
            EventBus.getDefault().post(PushEvent(type, title))
        } else if (type in 2..7) {
            EventBus.getDefault().post(PushEvent(type))
        } else if (type == 8) {
            EventBus.getDefault().post(RefreshEvent(0))
        } else if (type == 9) {
            dealPublicConsultPush(context)
        } else if (type == 10) {
            dealOneByOneConsultPush(context)
        } else if (type == 11 || type == 23) {
            dealOrderPush(context, data)
        } else if (type == 26) {
            dealNewOrderPush(context, data)
        } else if (type == 12) {
            dealCancelTrade(context, data)
        } else if (type == 13) {
            dealLocalConsultMsg(context, data)
        } else if (type == 14) {
            dealLocalConsultMsg(context, data)
        } else if (type == 15) {
            dealLocalConsultMsg(context, data)
        }else if (type == 24 || type == 48 || type in 16..19 || type == 49) {
            dealWithOperationPush(context, data)
        } else if (type == 20) {
            dealConsultMsgPush(context, data)
        } else if (type == 21) {
            dealWithEvaluatePush(context, data)
        } else if (type == 22) {
            dealLawyerIsVip(context, type)
        } else if (type == 25) {
            dealEventRemind(title, data)
        } else if (type == 27 || type == 28 || type == 44) {
            dealNewCooperationOrderPush(context, data)
        } else if (type == 29 || type == 30 || type == 45) {
            dealWeChatConsultMsgPush(context, data)
        } else if (type == 46) {
            dealWeChatFreeConsultMsgPush(context, data)
        } else if (type == 31) {
            showLightLawAlterNotice(data,0, msg)
        } else if (type == 32 || type == 33 || type == 35 || type == 36 || type == 37 || type == 39) {
            refreshMessageCenter()
            showLightLawAlterNotice(data,1, msg)
        } else if (type == 34|| type == 38|| type == 40|| type == 41|| type == 42) {
            refreshMessageCenter()
            showLightLawAlterNotice(data,2, msg)
        } else if (type == 47){
            dealWithCallFailPush(context, data)
        }else if (type == 50) {
            dealWithWeChatCallFailPush(context, data)
        } else if (type == 51){
            dealNewQuestionPush(context)
        } else if (type == 52 || type == 53 || type == 54) {
            dealOrderTypePush(context, data)
        } else if (type == 56 || type == 57) {
            dealNewFreePush(context, data)
        } else if (type == 64) {
            queryNewestAuthInfo()
        }
        // Type 10 also gets the eeui message after its own handler runs. The body is
        // {"type":10,"info":<payload>}, sent to the last page in eeui's activity list.
        if (type == 10) {
            val map = hashMapOf<String, Any>()
            map["type"] = type
            map["info"] = eeuiJson.parseObject(Gson().toJson(data))
            eeui().postMessage(eeui.getActivityList().last as Context, JSONObject(map).toString())
        }
    }

    /**
     * Sends an empty JSON body. On success it overwrites the stored authType, authStatus and
     * expirationTime. OnFail does nothing, so the previously stored values remain.
     */
    private fun queryNewestAuthInfo() {
        val json = JsonObject()
        RxHttp(this@DemoIntentService)
            .postWithJson("queryNewestAuthInfo", json, object : HttpResult<AuthInfo>() {
                override fun OnSuccess(info: AuthInfo, msg: String?) {
                    SpUtil.Save(this@DemoIntentService, "authType", info.type)
                    SpUtil.Save(this@DemoIntentService, "authStatus", info.status)
                    SpUtil.Save(this@DemoIntentService, "expirationTime", info.expirationTime)
                }

                override fun OnFail(code: Int, msg: String?) {
                }
            })
    }

    /**
     * "tradeId" is required. "callFailedCount" and "externalUserMobilePhone" are read only when an
     * open TelPhoneChat is showing that same trade. MyOrder gets the same OrderEvent(3, tradeId,
     * 5) that trade-operation pushes send.
     */
    private fun dealWithCallFailPush(context: Context, data: JsonObject) {
        val tradeId = data["tradeId"].asString
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, TelPhoneChat::class.java.name) && TelPhoneChat.tradeId == tradeId) {
            EventBus.getDefault().post(ChatEvent(9,data["callFailedCount"].asInt,data["externalUserMobilePhone"].asString))
        }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(3,tradeId,5))
        }
    }

    /**
     * Only an open OtherConsultChat on the matching trade receives OtherChatEvent(50), carrying
     * "callFailReason" as its content. No message-center refresh happens here.
     */
    private fun dealWithWeChatCallFailPush(context: Context, data: JsonObject) {
        val tradeId = data["tradeId"].asString
        val content = data["callFailReason"].asString
        if (AppUtil.TaskHasActivity(context, OtherConsultChat::class.java.name) && OtherConsultChat.tradeId == tradeId) {
            EventBus.getDefault().post(OtherChatEvent(50).apply { this.content = content})
        }
    }

    /**
     * Type 22 is forwarded as a PushEvent only while the app is in the foreground. A background
     * arrival is dropped after the notification.
     */
    private fun dealLawyerIsVip(context: Context, type: Int) {
        if (!BaseApplication.isRunInBackground()) {
            EventBus.getDefault().post(PushEvent(type))
        }
    }

    /**
     * "tradeType" defaults to 0. A matching ConsultChat is notified whatever the trade type, while
     * a matching TelPhoneChat is notified only when tradeType is 2.
     */
    private fun dealWithOperationPush(context: Context, data: JsonObject) {
        val operationTradeId = data["tradeId"].asString
        refreshMessageCenter()
        val tradeType = if (data.has("tradeType")){
            data["tradeType"].asInt
        }else{
            0
        }
        if (AppUtil.TaskHasActivity(context, ConsultChat::class.java.name) && ConsultChat.tradeId == operationTradeId) {
            EventBus.getDefault().post(ChatEvent(8))
        }
        if (tradeType == 2){
            if (AppUtil.TaskHasActivity(context, TelPhoneChat::class.java.name) && TelPhoneChat.tradeId == operationTradeId) {
                EventBus.getDefault().post(ChatEvent(8))
            }
        }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(3,operationTradeId,5))
        }
    }

    /**
     * The message center is not refreshed here. OrderAssistant and MyOrder each trigger their own
     * post, so with both in the task OrderEvent(2, id) is posted twice.
     */
    private fun dealCancelTrade(context: Context, data: JsonObject) {
        val cancelTradeId = data["tradeId"].asString
        if (AppUtil.TaskHasActivity(context, ConsultChat::class.java.name) && ConsultChat.tradeId == cancelTradeId) {
            EventBus.getDefault().post(ChatEvent(9))
        }
        if (AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(2, cancelTradeId))
        }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(2, cancelTradeId))
        }
    }

    /**
     * A matching ConsultChat gets ChatEvent(8) to reload, and MyOrder gets OrderEvent(4, tradeId).
     */
    private fun dealWithEvaluatePush(context: Context, data: JsonObject) {
        val tradeId = data["tradeId"].asString
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, ConsultChat::class.java.name) && ConsultChat.tradeId == tradeId) {
            EventBus.getDefault().post(ChatEvent(8))
        }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(4, tradeId))
        }
    }

    /**
     * Takes the trade id from "id" rather than "tradeId", and the message id from "mid" as a long,
     * which is passed to the matching ConsultChat.
     */
    private fun dealConsultMsgPush(context: Context, data: JsonObject) {
        val tradeId = data["id"].asString
        val mid = data["mid"].asLong
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, ConsultChat::class.java.name) && ConsultChat.tradeId == tradeId) {
            EventBus.getDefault().post(ChatEvent(4, mid))
        }
    }

    /**
     * Posts LocalConsultEvent(4) only when PreferredConsultationList is in the task.
     */
    private fun dealNewQuestionPush(context: Context) {
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, PreferredConsultationList::class.java.name)){
            EventBus.getDefault().post(LocalConsultEvent(4))
        }
    }

    /**
     * Uses "tradeId" and "msgId", unlike dealConsultMsgPush, and targets OtherConsultChat with
     * OtherChatEvent.
     */
    private fun dealWeChatConsultMsgPush(context: Context, data: JsonObject) {
        val tradeId = data["tradeId"].asString
        val mid = data["msgId"].asLong
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, OtherConsultChat::class.java.name) && OtherConsultChat.tradeId == tradeId) {
            EventBus.getDefault().post(OtherChatEvent(4, mid))
        }
    }

    /**
     * The payload's "tradeId" is compared against OtherLocalConsultChat.questionId. "content" is
     * read before that check, so it must be present even when no chat is open.
     */
    private fun dealWeChatFreeConsultMsgPush(context: Context, data: JsonObject) {
        val tradeId = data["tradeId"].asString
        val mid = data["msgId"].asLong
        val content = data["content"].asString
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, OtherLocalConsultChat::class.java.name) && OtherLocalConsultChat.questionId == tradeId) {
            EventBus.getDefault().post(OtherLocalChatEvent(2, mid,content))
        }
    }

    /**
     * The event type starts as the push type, so type 52 posts OrderEvent(1, 52, tradeId). Only
     * type 54 that carries "questionType" is remapped: questionType 2 gives OrderEvent(1, 1,
     * tradeId) and qType 1, and any other value gives 0.
     */
    private fun dealOrderTypePush(context: Context, data: JsonObject) {
        val tradeId = data["tradeId"].asString
        var type = data["type"].asInt
        val tradeBean = Gson().fromJson<PushOrderBean>(data.toString(), object : TypeToken<PushOrderBean>() {}.type)
        if (data.has("questionType") && data["type"].asInt == 54){
            type = if (data["questionType"].asInt == 2) 1 else 0
            tradeBean.qType = type
        }
        val tradeType = if (data.has("tradeType")){
            data["tradeType"].asInt
        }else{
            0
        }
        // For phone trades (tradeType 2) the bean's content is replaced by a fixed template built
        // around its category.
        if (tradeType==2){
            tradeBean.content = "我想向您电话咨询${tradeBean.category}的问题。"
            tradeBean.tradeType = 2
        }

        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name) || AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(1, type, tradeId))
        }

        refreshMessageCenter()
        // The target is chosen from the current activity. With none, the method stops. A Home
        // screen gets the bean on EventBus, but only in the foreground. Login and OrderAssistant
        // get nothing. Any other screen shows the trade alerter, and because the runnable looks up
        // the current activity again, it shows on whichever activity is current when it runs.
        if (ActivityManagerUtil.getCurrRunActivity() == null) return
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("Home")) {
            if (!BaseApplication.isRunInBackground()){
                EventBus.getDefault().post(tradeBean)
            }
            return
        }
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("Login")
                || ActivityManagerUtil.getCurrRunActivity().getName().endsWith("OrderAssistant")) return
        ActivityManagerUtil.getCurrRunActivity().getActivity().runOnUiThread(Runnable {
            AlerterUtil().showTradeAlerter(ActivityManagerUtil.getCurrRunActivity().getActivity(), tradeBean)
        })
    }

    /**
     * This differs from dealOrderTypePush in three ways. The event type defaults to 0 instead of
     * the push type. pushType is forced to 0. The Home path also requires closeTime to lie in the
     * future, and OrderAssistant is not excluded from the alerter.
     */
    private fun dealOrderPush(context: Context, data: JsonObject) {
        val tradeBean = Gson().fromJson<PushOrderBean>(data.toString(), object : TypeToken<PushOrderBean>() {}.type)
        val tradeId = data["tradeId"].asString
        var type = 0
        if (data.has("questionType")){
           type = if (data["questionType"].asInt == 2) 1 else 0
            tradeBean.qType = type
        }
        val tradeType = if (data.has("tradeType")){
            data["tradeType"].asInt
        }else{
            0
        }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name) || AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(1, type, tradeId))
        }

        refreshMessageCenter()
        if (tradeType==2){
            tradeBean.content = "我想向您电话咨询${tradeBean.category}的问题。"
            tradeBean.tradeType = 2
        }
        tradeBean.pushType = 0
        if (ActivityManagerUtil.getCurrRunActivity() == null) return
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("Home")) {
            // closeTime is compared with System.currentTimeMillis, so it is treated as epoch
            // milliseconds. An already-closed order is not posted to Home.
            if (tradeBean.closeTime > System.currentTimeMillis() && !BaseApplication.isRunInBackground()) {
                EventBus.getDefault().post(tradeBean)
            }
            return
        }
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("Login")) return
        ActivityManagerUtil.getCurrRunActivity().getActivity().runOnUiThread(Runnable {
            AlerterUtil().showTradeAlerter(ActivityManagerUtil.getCurrRunActivity().getActivity(), tradeBean)
        })
    }

    /**
     * The event type is read directly from "qType" (default 0) with no questionType remapping.
     * There is no closeTime check before posting to Home.
     */
    private fun dealNewOrderPush(context: Context, data: JsonObject) {
        val tradeId = data["tradeId"].asString
        val type = if (data.has("qType")) data["qType"].asInt else 0
        val tradeType = if (data.has("tradeType")){ data["tradeType"].asInt }else{ 0 }
        if (AppUtil.TaskHasActivity(context, MyOrder::class.java.name) || AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)) {
            EventBus.getDefault().post(OrderEvent(1, type, tradeId))
        }
        refreshMessageCenter()
        val tradeBean = Gson().fromJson<PushOrderBean>(data.toString(), object : TypeToken<PushOrderBean>() {}.type)
        if (tradeType==2){
            tradeBean.content = "我想向您电话咨询${tradeBean.category}的问题。"
            tradeBean.tradeType = 2
        }
        tradeBean.pushType = 0
        if (ActivityManagerUtil.getCurrRunActivity() == null) return
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("Home")) {
            if (!BaseApplication.isRunInBackground()){
                EventBus.getDefault().post(tradeBean)
            }
            return
        }
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("Login")) return
        ActivityManagerUtil.getCurrRunActivity().getActivity().runOnUiThread(Runnable {
            AlerterUtil().showTradeAlerter(ActivityManagerUtil.getCurrRunActivity().getActivity(), tradeBean)
        })
    }

    /**
     * "qType" is required here. Listeners get CooperationOrderEvent instead of OrderEvent,
     * pushType is set to 1, and the message center is not refreshed.
     */
    private fun dealNewCooperationOrderPush(context: Context, data: JsonObject) {
        val tradeId = data["tradeId"].asString
        val type = data["qType"].asInt
        if (AppUtil.TaskHasActivity(context, MyCooperationOrder::class.java.name) || AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)) {
            EventBus.getDefault().post(CooperationOrderEvent(1, type, tradeId))
        }
        val tradeBean = Gson().fromJson<PushOrderBean>(data.toString(), object : TypeToken<PushOrderBean>() {}.type)
        tradeBean.pushType = 1
        if (ActivityManagerUtil.getCurrRunActivity() == null) return
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("Home")) {
            if (!BaseApplication.isRunInBackground()) {
                EventBus.getDefault().post(tradeBean)
            }
            return
        }
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("Login")) return
        ActivityManagerUtil.getCurrRunActivity().getActivity().runOnUiThread(Runnable {
            AlerterUtil().showTradeAlerter(ActivityManagerUtil.getCurrRunActivity().getActivity(), tradeBean)
        })
    }

    /**
     * OrderAssistant gets OrderEvent(11). The bean then reaches only a foreground Home screen, and
     * any other current screen gets no alerter.
     */
    private fun dealNewFreePush(context: Context, data: JsonObject) {
        if (AppUtil.TaskHasActivity(context, OrderAssistant::class.java.name)){
            EventBus.getDefault().post(OrderEvent(11))
        }
        val tradeBean = Gson().fromJson<PushOrderBean>(data.toString(), object : TypeToken<PushOrderBean>() {}.type)
        val pushType = tradeBean.pushType

        if (ActivityManagerUtil.getCurrRunActivity() == null) return
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("Home")) {
            if (!BaseApplication.isRunInBackground()) {
                EventBus.getDefault().post(tradeBean)
            }
            return
        }
    }

    /**
     * Runs only in the foreground. On the UI thread it dismisses the previous dialog if it is
     * showing, so this service keeps at most one reminder dialog visible.
     */
    private fun dealEventRemind(title: String, data: JsonObject) {
        if (BaseApplication.isRunInBackground()){return}
        val tradeBean = Gson().fromJson<PushEventRemindBean>(data.toString(), object : TypeToken<PushEventRemindBean>() {}.type)
        if (ActivityManagerUtil.getCurrRunActivity() == null) return
        ActivityManagerUtil.getCurrRunActivity().getActivity().runOnUiThread {
            if (toolEventRemindDialog!=null){
                if (toolEventRemindDialog!!.isShowing){
                    toolEventRemindDialog!!.dismiss()
                }
            }
            toolEventRemindDialog = ToolEventRemindDialog( ActivityManagerUtil.getCurrRunActivity().getActivity() as Context,tradeBean)
            toolEventRemindDialog!!.show()
        }
    }

    /**
     * Holds the last reminder dialog created. It is read and replaced only inside the UI-thread
     * runnable of dealEventRemind.
     */
    private var toolEventRemindDialog:ToolEventRemindDialog? = null

    /**
     * Shared by types 13, 14 and 15. "keyId" is read as an Int and compared with
     * LocalConsultChat.questionId. The refresh follows the chat event.
     */
    private fun dealLocalConsultMsg(context: Context, data: JsonObject) {
        val questionId = data["keyId"].asInt
        if (AppUtil.TaskHasActivity(context, LocalConsultChat::class.java.name) && LocalConsultChat.questionId == questionId) {
            EventBus.getDefault().post(LocalChatEvent(2))
        }
        refreshMessageCenter()
    }

    /**
     * Posts LocalConsultEvent(2) without checking the task, unlike dealPublicConsultPush, which
     * posts the same event only when ConsultationLocalList is present.
     */
    private fun dealOneByOneConsultPush(context: Context) {
        refreshMessageCenter()
        EventBus.getDefault().post(LocalConsultEvent(2))
    }
    private fun dealPublicConsultPush(context: Context) {
        refreshMessageCenter()
        if (AppUtil.TaskHasActivity(context, ConsultationLocalList::class.java.name)){
            EventBus.getDefault().post(LocalConsultEvent(2))
        }
    }


    /**
     * Posts the same RefreshEvent(0) that a type 8 push sends directly.
     */
    private fun refreshMessageCenter() {
        EventBus.getDefault().post(RefreshEvent(0))
    }

    /**
     * Runs only in the foreground. It first posts {"type", "info"} to the last eeui activity, the
     * same shape used for type 10. Unless the current screen's name ends in Login, MessageCenter
     * or ConversationActivity, it then posts a system notification with the same intent and title
     * fallback as the background path.
     */
    private fun showLightLawAlterNotice(data: JsonObject,type:Int,msg: GTTransmitMessage) {
        if (BaseApplication.isRunInBackground()) return
        val map = hashMapOf<String, Any>()
        map["type"] =  data["type"].asInt
        map["info"] = eeuiJson.parseObject(Gson().toJson(data))

        eeui().postMessage(eeui.getActivityList().last as Context, JSONObject(map).toJSONString())
        if (ActivityManagerUtil.getCurrRunActivity() == null) return
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("Login")) return
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("MessageCenter")) return
        if (ActivityManagerUtil.getCurrRunActivity().getName().endsWith("ConversationActivity")) return
        ActivityManagerUtil.getCurrRunActivity().getActivity().runOnUiThread(Runnable {
            val intent = Intent(ActivityManagerUtil.getCurrRunActivity().getActivity() as Context, NotificationClickReceiver::class.java)
            intent.action = "notification_clicked"
            intent.putExtra("msgStr", data.toString())
            intent.putExtra("taskid", msg.taskId ?: "")
            intent.putExtra("messageid", msg.messageId ?: "")

            val title = data["title"].asString

            val notifyContent:String
            if (data.has("notifyContent") ){
                notifyContent = data["notifyContent"].asString
            }else{
                notifyContent = title
            }
            sendNotification(title,notifyContent, intent)
        })
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {

    }

    /**
     * Stores the Getui client id under "geTuiCid", replacing any earlier value.
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        SpUtil.Save(context, "geTuiCid", clientid)
    }

    /**
     * Only actions 10010 and 10011 are handled, and each is cast to its matching message class.
     * Other actions are ignored.
     */
    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        val action = cmdMessage.action

        // 10010: bind alias result
        if (action == 10010) {
            val bindAliasCmdMessage = cmdMessage as BindAliasCmdMessage
            // A code of 0 counts as success. The stored alias is derived from the saved
            // "lawyerId", which defaults to 0.
            if (bindAliasCmdMessage.code.toInt() == 0) {
                val id = SpUtil.Obtain(context, "lawyerId", 0) as Int
                SpUtil.Save(context, "bindAlias", LoginUtil.getAlias(id))
            }
        }

        // 10011: unbind alias result
        if (action == 10011) {
            val unBindAliasCmdMessage = cmdMessage as UnBindAliasCmdMessage
            // After a successful unbind, the stored alias is cleared before checkBindPush runs, so
            // that check sees no alias bound.
            if (unBindAliasCmdMessage.code.toInt() == 0) {
                SpUtil.Save(context, "bindAlias", "")
                LoginUtil.checkBindPush(context)
            }
        }
    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {

    }

    /**
     * On Android O and later, the channel is recreated on every call. Re-creating an existing
     * channel id does not reset its importance or vibration, because Android keeps those from the
     * first creation. Older versions set the priority on the builder instead.
     */
    private fun sendNotification(message: String, content: String, intent: Intent?) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("LT64365", "律图通知", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "律图新通知"
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L)
            manager.createNotificationChannel(channel)
            builder = Notification.Builder(this, "LT64365")
        } else {
            builder = Notification.Builder(this)
            builder.setPriority(Notification.PRIORITY_HIGH)
        }
        // Each notification uses a request code taken from the current time, so each gets its own
        // PendingIntent and tapping it delivers its own payload.
        val pendingIntent = PendingIntent.getBroadcast(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)

        builder.setSmallIcon(R.mipmap.push_small)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.push))
                .setContentTitle(message)
                .setContentText(content)
                .setContentIntent(pendingIntent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(resources.getColor(R.color.colorPrimary))
        }
        // Each notification is marked as a group summary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setGroupSummary(true)
        }

        val notification = builder.build()
        // The notification id is the current time in whole seconds converted to Int. Two
        // notifications posted within the same second share an id, so the later one replaces the
        // earlier.
        manager.notify((System.currentTimeMillis() / 1000).toInt(), notification)
    }
}
