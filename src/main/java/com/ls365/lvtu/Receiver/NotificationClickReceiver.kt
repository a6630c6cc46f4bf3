/*
 * Handles the broadcast sent when a push notification is tapped. It reads the JSON payload and the
 * task and message ids from the intent extras, reports the click to the push SDK, and posts a
 * click log to the server if the payload has one. It then routes on the payload's numeric type. A
 * route either fills a prepared Intent (Home by default) and leaves a final gate to start it, or
 * opens its page directly through ARouter, ToWeexPageUtil, MyUMLinkListener or AuthUtils and
 * returns early. dealIntent works only on the payload that onReceive has already parsed.
 */
package com.ls365.lvtu.Receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.eeui.framework.extend.bean.PageBean

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.igexin.sdk.PushManager
import com.ls365.lvtu.activity.ConsultChat
import com.ls365.lvtu.activity.FeedBackList
import com.ls365.lvtu.activity.HeadAuditState
import com.ls365.lvtu.activity.Home
import com.ls365.lvtu.activity.LocalConsultChat
import com.ls365.lvtu.activity.Login
import com.ls365.lvtu.activity.MyEvaluteManager
import com.ls365.lvtu.activity.OrderAssistant
import com.ls365.lvtu.activity.PreferredlConsultChat
import com.ls365.lvtu.activity.ServiceNotice
import com.ls365.lvtu.activity.TelPhoneChat
import com.ls365.lvtu.base.BaseApplication
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.otherchannel.OtherConsultChat
import com.ls365.lvtu.otherchannel.OtherLocalConsultChat
import com.ls365.lvtu.utils.AuthUtils
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.MyUMLinkListener
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.ToWeexPageUtil
import com.umeng.analytics.MobclickAgent

class NotificationClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The three extras come back as nullable strings. taskid and messageid are used only for
        // the SDK feedback call, which runs before parsing, so the click is reported even if
        // parsing or routing later throws.
        var msgStr = intent.getStringExtra("msgStr")
        var taskid = intent.getStringExtra("taskid")
        var messageid = intent.getStringExtra("messageid")
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90010);


        // msgStr must hold a JSON object, because the code below calls methods on the result
        // without any null check.
        val msg = Gson().fromJson(msgStr, JsonObject::class.java)

        // The server click log is sent only when the payload carries uniqueid. It uses the
        // application context and passes no callback, so its outcome never affects routing.
        if (msg.has("uniqueid")) {
            var uniqueid = msg.get("uniqueid").asString
            var rx = RxHttp(BaseApplication.context)
            var json = JsonObject()
            json.addProperty("uniqueId", uniqueid)
            rx.postWithJson("insertOnePushClickLog", json, null)
        }

        dealIntent(context, msg)
    }


    private fun dealIntent(context: Context, msg: JsonObject) {
        // Every branch that reaches the final gate starts this Intent. NEW_TASK is required
        // because a receiver's context is not an Activity. Home stays the target for types that
        // set no other class, such as 25.
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, Home::class.java)

        // type must be present and numeric, since asInt is called on it directly. A type that no
        // branch matches leaves the Intent pointing at Home.
        var type = msg.get("type").asInt
        when (type) {
            1, 4 -> {
                intent.putExtra("type",1)
                intent.setClass(context, Login::class.java)
            }
            2, 8 -> {
                intent.setClass(context, ServiceNotice::class.java)
            }
            3 -> {
                intent.setClass(context, FeedBackList::class.java)
            }
            5 -> {
                // Type 5 hands off to AuthUtils and then falls through to the gate, which excludes
                // 5, so the prepared Home Intent is not started.
                AuthUtils.receiverjump()
            }
            6, 7 -> {
                // audit is read with a safe call, so a missing field does not throw here. This
                // branch starts its own activity and returns before the gate.
                var audit = msg.get("audit")
                intent.putExtra("audit", audit?.asInt)
                intent.setClass(context, HeadAuditState::class.java)
                context.startActivity(intent);
                return
            }
            9 , 13 , 14 , 15-> {
                // keyId becomes questionId. These types and type 10 share LocalConsultChat and
                // differ only in consultType: 0 here and 1 for type 10.
                intent.putExtra("questionId", msg.get("keyId").asInt)
                intent.putExtra("consultType",0)
                intent.setClass(context, LocalConsultChat::class.java)
            }
            10 -> {
                intent.putExtra("questionId", msg.get("keyId").asInt)
                intent.putExtra("consultType",1)
                intent.setClass(context, LocalConsultChat::class.java)
            }
            11, 12, 26 -> {
                intent.setClass(context, OrderAssistant::class.java)
            }
            16, 17, 18, 19, 20, 21, 23, 24 -> {
                // tradeType and tradeId are optional; missing values give 0 and an empty string.
                // When mid is present, tradeId is replaced by the payload's id field. Example:
                // tradeType 2 opens TelPhoneChat, while 0 or any other value opens ConsultChat.
                val tradeType = if (msg.has("tradeType")) msg.get("tradeType").asInt else 0
                val tid = if (msg.has("tradeId")) msg.get("tradeId").asString else ""
                intent.putExtra("tradeId", tid)
                if (msg.has("mid")) {
                    val tid = msg.get("id").asString
                    intent.putExtra("tradeId", tid)
                }
                if (tradeType == 2) {
                    intent.setClass(context, TelPhoneChat::class.java)
                } else {
                    intent.setClass(context, ConsultChat::class.java)
                }
            }
            25 -> {
            }
            27, 28, 44 -> {
                // tab 1 is passed to OrderAssistant, whereas types 11, 12, 26, 52 and 53 open it
                // without that extra.
                intent.setClass(context, OrderAssistant::class.java).putExtra("tab", 1)
            }
            29, 30, 45 -> {
                intent.putExtra("tradeId", msg.get("tradeId").asString)
                intent.setClass(context, OtherConsultChat::class.java)
            }
            46->{
                // Here tradeId is passed as a String under questionId, whereas the other
                // LocalConsultChat routes pass an Int.
                intent.putExtra("questionId", msg.get("tradeId").asString)
                intent.setClass(context, OtherLocalConsultChat::class.java)
            }
            31 -> {
                // tradeType 5 selects the checkFileDetail page and every other value selects
                // cooperationDetail. Both pages receive only tradeId.
                val tradeType = msg.get("tradeType").asInt
                val datas = JSONObject()
                datas["tradeId"] = msg.get("tradeId").asString
                if (tradeType == 5){
                    ToWeexPageUtil.toServiceWeexPage("查档详情","/pages/cooperationHall/checkFileDetail.js",datas)
                }else{
                    ToWeexPageUtil.toServiceWeexPage("协作详情", "/pages/cooperationHall/cooperationDetail.js", datas)
                }
                return
            }
            32,33,35,36,37,39 ->{
                val datas = JSONObject()
                // The IM group id is passed as target to the cooperation route, which is opened
                // directly without using the prepared Intent.
                datas["target"] = msg.get("imGroupId").asString

                ARouter.getInstance().build("/pages/im/cooperation")
                        .withSerializable("params",datas)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                return
            }
            49-> {
                intent.setClass(context, MyEvaluteManager::class.java)
            }
            51->{
                intent.putExtra("questionId", msg.get("questionId").asInt)
                intent.putExtra("keyId", msg.get("keyId").asInt)
                intent.setClass(context, PreferredlConsultChat::class.java)

                // Besides opening the chat, this branch logs an analytics event with the current
                // time and the stored lawyerId, which falls back to 0.
                val time=DateUtil.longToString(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss")
                val map= HashMap<String,String>()
                map.put("time",time)
                map.put("lawyerId", SpUtil.Obtain("lawyerId",0).toString())
                MobclickAgent.onEvent(context, "LT_App-ls_HM-ZHENXUANVIP_CK", map);
            }
            34,38,40,41,42->{
                // This is the same tradeType 5 split as type 31, but it leads to the receiveDetail
                // pages.
                val tradeType = msg.get("tradeType").asInt
                val datas = JSONObject()
                datas["tradeId"] = msg.get("tradeId").asString
                if (tradeType == 5){
                    ToWeexPageUtil.toServiceWeexPage("查档详情", "/pages/checkFile/receiveDetail.js", datas)
                }else{
                    ToWeexPageUtil.toServiceWeexPage("协作详情", "/pages/cooperation/receiveDetail.js", datas)
                }
                return
            }
            47,48->{
                // 47 and 48 always open TelPhoneChat, with no tradeType check like the one used
                // for 16 to 24.
                intent.putExtra("tradeId", msg.get("tradeId").asString)
                intent.setClass(context, TelPhoneChat::class.java)
            }

            52,53-> {
                intent.setClass(context, OrderAssistant::class.java)
            }
            54->{
                intent.setClass(context, TelPhoneChat::class.java)
                        .putExtra("tradeId", msg.get("tradeId").asString)
            }
            55-> {
                // MyUMLinkListener handles the URL and no activity is started here. 55 is also
                // excluded in the gate.
                MyUMLinkListener.pushUrl(msg.get("url").asString,"SixAnniversaryApp")
                return
            }
            56-> {
                intent.setClass(context, OrderAssistant::class.java)
                        .putExtra("tab", 1)
            }
            57-> {
                // Both questionId and consultType come from the payload here, rather than the
                // fixed 0 or 1 used by other LocalConsultChat routes.
                intent.putExtra("questionId",msg.get("businessId").asInt)
                intent.putExtra("consultType",msg.get("businessType").asInt)
                intent.setClass(context, LocalConsultChat::class.java)
            }
            58-> {
                val params = JSONObject()
                params["url"] = "root:pages/consult/cityConsultList.js"
                ARouter.getInstance().build("/pages/weex").withSerializable("params", params)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                return
            }
            59,73-> {
                // caseId is optional and defaults to an empty string. Type 63 builds the same page
                // setup.
                val caseID = if (msg.has("caseId")) msg.get("caseId").asString else ""
                val datas = JSONObject()
                val params = JSONObject()
                datas.put("caseId", caseID)
                params.put("url", "root:pages/sourceCenter/sourceDetail.js")
                params.put("params", datas)
                ARouter.getInstance().build("/pages/weex").withSerializable("params", params)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                return
            }
            61->{
                val datas = JSONObject()
                val params = JSONObject()
                val questionID = msg.get("questionId").asInt
                // The url embeds the numeric questionId, and the page opens through the
                // activityweb route with empty params.
                params.put("url", "https://m.lawyer-portal.example/lawyer_admin/info/${questionID}")
                params.put("params", datas)
                ARouter.getInstance().build("/pages/activityweb").withSerializable("params", params)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                return
            }
            62->{
                val params = JSONObject()
                params["url"] = "root:pages/mine/myConsultant/index.js"
                ARouter.getInstance().build("/pages/weex").withSerializable("params", params)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                return
            }
            63->{
                // The source detail page opens only when isCaselawyer is present and true;
                // otherwise the click does nothing further.
                if(msg.has("isCaselawyer") && msg.get("isCaselawyer").asBoolean ){
                    val caseID = if (msg.has("caseId")) msg.get("caseId").asString else ""
                    val datas = JSONObject()
                    val params = JSONObject()
                    datas.put("caseId", caseID)
                    params.put("url", "root:pages/sourceCenter/sourceDetail.js")
                    params.put("params", datas)
                    ARouter.getInstance().build("/pages/weex")
                            .withSerializable("params", params)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation()
                }
                return
            }
            64 -> {
                // Unlike type 5, this branch returns directly instead of relying on the gate.
                AuthUtils.receiverjump()
                return
            }
            71 -> {
                val params = JSONObject()
                params["url"] = "root:pages/askEnjoy/list.js"
                params["params"] = JSONObject()
                val pageBean = PageBean()
                pageBean.setSoftInputMode("pan")
                pageBean.setPageName("askEnjoy")
                // The page settings are embedded as a JSON string of a PageBean that names the
                // page and sets the soft input mode to pan.
                params["pageSetting"] = JSON.toJSONString(pageBean)
                ARouter.getInstance().build("/pages/weex").withSerializable("params", params)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                return
            }
            72 -> {
                val params = JSONObject()
                params["url"] = "root:pages/consult/inviteConsultList.js"
                ARouter.getInstance().build("/pages/weex").withSerializable("params", params)
                        .navigation()
                return
            }
            74, 75 -> {
                // questionId is read directly instead of from keyId. 74 and 75 are above 57, so
                // the gate has to list them explicitly.
                intent.putExtra("questionId", msg.get("questionId").asInt)
                intent.putExtra("consultType",0)
                intent.setClass(context, LocalConsultChat::class.java)
            }
            76 -> {
                val params = JSONObject()
                // Config.GEO is passed as the url to the jsweb route.
                params["url"] = Config.GEO
                ARouter.getInstance().build("/pages/jsweb").withSerializable("params", params)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                return
            }
        }

        // The gate runs only for branches that did not return. Worked cases: 49 is outside 31..42
        // and at most 57, so MyEvaluteManager starts. 74 starts through its explicit match. 60
        // matches no branch and is above 57, so nothing starts. 5 is skipped even though it is
        // small.
        if (type in 31..42) {
        } else {
            // Only these types open the prepared activity
            if (type != 55 && type <= 57 && type != 5 || type == 74 || type == 75) {
                context.startActivity(intent);
            }
        }
    }
}
