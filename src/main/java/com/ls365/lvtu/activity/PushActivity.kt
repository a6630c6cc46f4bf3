/*
 * Acts as the launch screen reached from push notifications: it checks privacy consent, first
 * launch and login state, then shows a welcome ad and routes the push payload to a target screen.
 * The path runs onCreate, then initViews, then ad, then dealIntent. ad calls the welcome SDK,
 * reports the push click back to Getui, and parses the "payload" extra into a JsonObject for
 * dealIntent. dealIntent either navigates at once through ARouter or Weex helpers, or fills an
 * Intent that is started after delayTime. delayTime is shared state: ad must set it before
 * dealIntent posts the delayed launch.
 */
package com.ls365.lvtu.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import app.eeui.framework.extend.bean.PageBean
import app.eeui.framework.extend.module.eeuiBase

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.face.api.ZIMFacade
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.igexin.sdk.PushManager
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseApplication
import com.ls365.lvtu.bean.AuthInfo
import com.ls365.lvtu.dialog.LoginTipDialog
import com.ls365.lvtu.dialog.PrivacyPolicyDialog
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.otherchannel.OtherConsultChat
import com.ls365.lvtu.utils.AuthUtils
import com.ls365.lvtu.utils.MyUMLinkListener
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.ToWeexPageUtil
import com.ls365.lvtu.utils.UserCenterUtil
import com.ls365.lvtu.weex.module.HLRouterModule
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import org.litepal.LitePal

class PushActivity : AppCompatActivity() {
    /**
     * Copied from the stored isFirstLaunch flag once initViews reaches the consent-given branch;
     * stays true until then.
     */
    private var isFirst = true

    /**
     * Delay in milliseconds before dealIntent starts its Intent; stays 300 unless ad raises it to
     * outlast the welcome screen.
     */
    var delayTime = 300L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // Window.navigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.navigationBarColor = Color.TRANSPARENT
        }
        initViews()
    }

    fun initViews() {
        // SpUtil.Obtain returns an untyped value, so the default false fixes the cast to Boolean
        // when nothing is stored yet.
        val isAgree: Boolean = SpUtil.Obtain(this, "isAgreePolicy", false) as Boolean
        if (!isAgree) {
            val dialog = PrivacyPolicyDialog(this)
            // The callback gets true only when the user accepted the policy; the SDK setup below
            // runs only in that case.
            dialog.AddDismiss { agreed ->
                if (agreed) {
                    // The flag is saved before the SDKs start, so later launches skip this dialog
                    // and take the else branch of initViews.
                    SpUtil.Save(this, "isAgreePolicy", true)
                    dialog.dismiss()
                    // Each call builds a fresh BaseApplication object and hands it the real
                    // application context taken from BaseApplication.getContext().
                    BaseApplication().initARouter(BaseApplication.getContext() as Application)
                    BaseApplication().weex(BaseApplication.getContext() as Application)
                    LitePal.initialize(this)
                    BaseApplication().initUMShare(true)
                    BaseApplication().initWfc()
                    BaseApplication().initGetui()
                    ZIMFacade.install(BaseApplication.getContext())
                    startActivity(Intent(this, Welcome::class.java))
                    finish()
                } else {
                    // On refusal a second prompt appears; its callback closes both the policy
                    // dialog and this activity, leaving the app without starting any SDK.
                    val popup = LoginTipDialog(this, R.style.dialog_dark)
                    popup.setCallBack {
                        dialog.dismiss()
                        finish()
                    }
                    popup.show()
                }
            }
            dialog.show()
        } else {
            val isFirst: Boolean = SpUtil.Obtain(this, "isFirstLaunch", true) as Boolean
            this.isFirst = isFirst
            if (isFirst) {
                startActivity(Intent(this, Welcome::class.java))
                finish()
            } else {
                // Any non-empty stored token counts as logged in; the token is not checked here.
                val userToken: String = SpUtil.Obtain(this, "loginToken", "").toString()
                if (userToken.isNotEmpty()) {
                    UserCenterUtil.sync(BaseApplication.getContext())

                    ad()
                } else {
                    // Logged-out users go to Home with type 1 and no push routing, because ad and
                    // dealIntent are not reached.
                    startActivity(Intent(this, Home::class.java).putExtra("type", 1))
                    finish()
                }
            }
        }
    }

    private fun ad() {
        // welcome returns the display time of the welcome screen, and 0 when there is none; every
        // listener callback ends in goHome.
        val time: Int = eeuiBase.cloud.welcome(this, object : eeuiBase.OnWelcomeListener {
            override fun skip() {
                goHome()
            }

            override fun finish() {
                goHome()
            }

            override fun click(url: String) {
                goHome()
                // goHome finishes the activity at once, but the posted runnable still runs 300 ms
                // later and opens the clicked URL over Home.
                Handler().postDelayed(
                    {
                        HLRouterModule().pushUrl(url, null)
                    },
                    300
                )
            }
        })

        // With no welcome screen Home opens at once and delayTime keeps its 300 default.
        if (time == 0) {
            goHome()
        } else {
            // Example: a welcome time of 3000 gives 2000 + (3000 + 200) = 5200, so the push target
            // opens after the welcome screen.
            delayTime = (2000 + (time + 200)).toLong()
        }

        try {
            // A missing gttask extra becomes an empty task id, so the feedback call below still
            // runs with just the cid as its message id.
            var taskId = intent.getStringExtra("gttask")?: ""
            val cid: String = SpUtil.Obtain("geTuiCid", "") as String
            val tempas = taskId + cid
            // The message id is the task id followed by the client id, sent with action code
            // 90010.
            PushManager.getInstance()
                .sendFeedbackMessage(this, taskId, tempas, 90010);

            // A malformed payload makes parse throw; the catch below swallows it, so no push
            // routing or delayed launch happens.
            if (intent.getStringExtra("payload") != null) {
                val msg = intent.getStringExtra("payload")
                val object1 = JsonParser().parse(msg).asJsonObject
                dealIntent(this, object1)
            } else {
                dealIntent(this, JsonObject())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun goHome() {
        startActivity(Intent(this, Home::class.java))
        finish()
    }

    private fun dealIntent(context: Context, msg: JsonObject) {
        // The click log is sent with no result callback, so its outcome does not affect the
        // routing below.
        if (msg.has("uniqueid")) {
            var uniqueid = msg.get("uniqueid").asString
            val rxHttp = RxHttp(BaseApplication.getContext())
            val params = JsonObject()
            params.addProperty("uniqueId", uniqueid)
            rxHttp.postWithJson("insertOnePushClickLog", params, null)
        }

        var intent = Intent()
        // Home is the default target, so any type that no branch below handles (for example 25)
        // still launches Home after the delay.
        intent.setClass(context, Home::class.java)

        if (!TextUtils.isEmpty(msg.toString())) {
            // The type picks one branch; types sharing a branch differ only in how the server
            // labels them.
            var type = msg.get("type").asInt
            if (type == 1 || type == 4) {
                intent.putExtra("type", 1)
                intent.setClass(context, Login::class.java)
            } else if (type == 2 || type == 8) {
                intent.setClass(context, ServiceNotice::class.java)
            } else if (type == 3) {
                intent.setClass(context, FeedBackList::class.java)
            } else if (type == 5) {
                AuthUtils.jump()
            } else if (type == 6 || type == 7) {
                // audit may be absent; get then returns null and the extra is stored as a null
                // Int.
                intent.putExtra("audit", msg.get("audit")?.asInt)
                intent.setClass(context, HeadAuditState::class.java)
            } else if (type == 9 || type == 13 || type == 14 || type == 15) {
                intent.putExtra("questionId", msg.get("keyId").asInt)
                intent.putExtra("consultType", 0)
                intent.setClass(context, LocalConsultChat::class.java)
            } else if (type == 10) {
                intent.putExtra("questionId", msg.get("keyId").asInt)
                intent.putExtra("consultType", 1)
                intent.setClass(context, LocalConsultChat::class.java)
            } else if (type == 11 || type == 12 || type == 26) {
                intent.setClass(context, OrderAssistant::class.java)
            } else if ((type in 16..21) || type == 23 || type == 24) {
                var tradeId =""
                // tradeType only chooses the screen: 2 opens TelPhoneChat, any other value opens
                // ConsultChat, and with no tradeType ConsultChat is used.
                when (msg.has("tradeType")) {
                    true -> {
                        var tradeType = msg.get("tradeType").asInt
                        tradeId = if (msg.has("tradeId")) msg.get("tradeId").asString else ""
                        intent.putExtra("tradeId", tradeId)

                        // When a "mid" key exists, the "id" field replaces tradeId; for example
                        // tradeId "A1" with mid present and id "B2" sends "B2".
                        if(msg.has("mid")){
                            tradeId = msg.get("id").asString
                            intent.putExtra("tradeId", tradeId)
                        }

                        if (tradeType == 2) {
                            intent.setClass(context, TelPhoneChat::class.java)
                        } else {
                            intent.setClass(context, ConsultChat::class.java)
                        }
                    }
                    else -> {
                        tradeId = if (msg.has("tradeId")) msg.get("tradeId").asString else ""
                        intent.putExtra("tradeId", tradeId)
                        if(msg.has("mid")){
                            tradeId = msg.get("id").asString
                            intent.putExtra("tradeId", tradeId)
                        }
                        intent.setClass(context, ConsultChat::class.java)
                    }
                }
            } else if (type == 25) {
            } else if (type == 27 || type == 28 || type == 44) {
                intent.setClass(context, OrderAssistant::class.java).putExtra("tab", 1)
            } else if (type == 29 || type == 30 || type == 45) {
                intent.putExtra("tradeId", msg.get("tradeId").asString)
                intent.setClass(context, OtherConsultChat::class.java)
            } else if (type == 32 || type == 33 || type == 35 || type == 36 || type == 37 || type == 39) {
                // This branch opens the cooperation IM page for the group in imGroupId and closes
                // this activity; it returns before the delayed launch.
                val params = JSONObject()
                params.put("target", msg.get("imGroupId").asString)
                ARouter.getInstance().build("/pages/im/cooperation").withSerializable("params", params).navigation()
                finish()
            } else if (type == 31) {
                var tradeType = msg.get("tradeType").asInt
                val params = JSONObject()
                params.put("tradeId", msg.get("tradeId").asString)
                // tradeType 5 opens the check-file page; any other tradeType opens the cooperation
                // detail page.
                if (tradeType == 5) {
                    ToWeexPageUtil.toServiceWeexPage("查档详情", "/pages/cooperationHall/checkFileDetail.js", params)
                } else {
                    ToWeexPageUtil.toServiceWeexPage("查档详情", "/pages/cooperationHall/cooperationDetail.js", params)
                }
                finish()
            } else if (type == 34 || type == 38 || type == 40 || type == 41 || type == 42) {
                var tradeType = msg.get("tradeType").asInt
                val params = JSONObject()
                params.put("tradeId", msg.get("tradeId").asString)
                // Same split as type 31: tradeType 5 opens the check-file receive page, and other
                // values open the cooperation receive page.
                if (tradeType == 5) {
                    ToWeexPageUtil.toServiceWeexPage("查档详情", "/pages/checkFile/receiveDetail.js", params)
                } else {
                    ToWeexPageUtil.toServiceWeexPage("查档详情", "/pages/cooperation/receiveDetail.js", params)
                }
                finish()
            } else if (type == 47 || type == 48) {
                intent.putExtra("tradeId", msg.get("tradeId").asString)
                intent.setClass(context, TelPhoneChat::class.java)
            }else if (type == 49) {
               intent.setClass(context, MyEvaluteManager::class.java)
            }else if(type == 52||type == 53){
                intent.setClass(context, OrderAssistant::class.java)
            }else if(type == 54){
                intent.setClass(context, TelPhoneChat::class.java).putExtra("tradeId",msg.get("tradeId").asString)
            }else if(type == 55){
                // Type 55 hands the URL to MyUMLinkListener and returns before the delayed launch,
                // so this activity is not finished here.
                MyUMLinkListener.pushUrl(msg.get("url").asString, "SixAnniversaryApp")
            }else if(type == 56){
                intent.setClass(context, OrderAssistant::class.java).putExtra("tab", 1)
            }else if(type == 57){
                intent.putExtra("questionId", msg.get("businessId").asInt)
                // Unlike types 9 to 15, the consult type comes from the payload's businessType
                // rather than a fixed value.
                intent.putExtra("consultType", msg.get("businessType").asInt)
                intent.setClass(context, LocalConsultChat::class.java)
            }else if(type == 58){
                val params = JSONObject()
                params.put("url", "root:pages/consult/cityConsultList.js")
                ARouter.getInstance().build("/pages/weex").withSerializable("params", params).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
                finish()
            }else if(type == 59 || type == 73){
                // A missing caseId is sent as an empty string, not skipped.
                val caseId = if (msg.has("caseId")) msg.get("caseId").asString else ""
                val params = JSONObject()
                val wxParams = JSONObject()
                params.put("caseId", caseId)
                wxParams.put("url", "root:pages/sourceCenter/sourceDetail.js")
                wxParams.put("params", params)
                ARouter.getInstance().build("/pages/weex").withSerializable("params", wxParams).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }else if(type == 61){
                val params = JSONObject()
                val webParams = JSONObject()
                val id = msg.get("questionId").asInt
                webParams.put("url", "https://m.app.example/lawyer_admin/info/" + id)
                webParams.put("params", params)
                ARouter.getInstance().build("/pages/activityweb").withSerializable("params", webParams).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }else if(type == 62){
                val wxParams = JSONObject()
                wxParams.put("url", "root:pages/mine/myConsultant/index.js")
                ARouter.getInstance().build("/pages/weex").withSerializable("params", wxParams).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }else if(type == 63){
                // Only a true isCaselawyer opens the source detail; otherwise type 63 does
                // nothing, because it is above 57 and returns below.
                if (msg.has("isCaselawyer")) {
                    if(msg.get("isCaselawyer").asBoolean){
                        val caseId = if (msg.has("caseId")) msg.get("caseId").asString else ""
                        val params = JSONObject()
                        val wxParams = JSONObject()
                        params.put("caseId", caseId)
                        wxParams.put("url", "root:pages/sourceCenter/sourceDetail.js")
                        wxParams.put("params", params)
                        ARouter.getInstance().build("/pages/weex").withSerializable("params", wxParams).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
                    }
                }
            }else if(type == 64){
                // Runs asynchronously; AuthUtils.jump is called only once the request succeeds.
                queryNewestAuthInfo()
            }else if(type == 71){
                val wxParams = JSONObject()
                wxParams.put("url", "root:pages/askEnjoy/list.js")
                wxParams.put("params", JSONObject())
                // The page settings go in as a JSON string under pageSetting, next to url and
                // params.
                var pageBean = PageBean()
                pageBean.softInputMode = "pan"
                pageBean.pageName = "askEnjoy"
                wxParams.put("pageSetting", JSON.toJSONString(pageBean))
                ARouter.getInstance().build("/pages/weex").withSerializable("params", wxParams).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }else if(type == 72){
                val wxParams = JSONObject()
                wxParams.put("url", "root:pages/consult/inviteConsultList.js")
                ARouter.getInstance().build("/pages/weex").withSerializable("params", wxParams).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }else if(type == 74 || type == 75){
                // Reads questionId, where types 9 to 15 read keyId; consultType is fixed at 0.
                intent.putExtra("questionId", msg.get("questionId").asInt)
                intent.putExtra("consultType", 0)
                intent.setClass(context, LocalConsultChat::class.java)
            }else if(type == 76){
                val wxParams = JSONObject()
                wxParams.put("url", Config.GEO)
                ARouter.getInstance().build("/pages/jsweb").withSerializable("params", wxParams).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }
            // Types that already navigated on their own skip the delayed launch below
            var feedbackType = msg.get("type").asInt
            // Types 31 to 42 are excluded as a range, so 31, 32 and 34 return even though each
            // branch that handles them already finished.
            if (feedbackType in 31..42) {
                return
            }

            // Types 5, 55 and every type above 57 return, except 74 and 75, which fill the Intent.
            // For example, 47 passes both checks and launches TelPhoneChat after delayTime.
            if ((feedbackType == 55 || feedbackType > 57 || feedbackType == 5)
                    && feedbackType != 74 && feedbackType != 75) {
                return
            }
        }

        // The no-argument Handler posts to the current thread's Looper, so the launch runs on the
        // UI thread after delayTime and then finishes this activity.
        Handler().postDelayed(
            {
                context.startActivity(intent)
                finish()
            },
            delayTime
        )
    }

    private fun queryNewestAuthInfo() {
        val rxHttp = RxHttp(this)
        rxHttp.postWithJson("queryNewestAuthInfo", JsonObject(), object : HttpResult<AuthInfo>() {

            // The latest auth type, status and expiry are saved before AuthUtils.jump, so the jump
            // uses fresh values.
            override fun OnSuccess(info: AuthInfo, msg: String?) {
                SpUtil.Save(this@PushActivity, "authType", info.type)
                SpUtil.Save(this@PushActivity, "authStatus", info.status)
                SpUtil.Save(this@PushActivity, "expirationTime", info.expirationTime)
                AuthUtils.jump()
            }

            override fun OnFail(code: Int, msg: String?) {

            }

        })
    }
}
