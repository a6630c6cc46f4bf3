/*
 * Application entry point that stores the app context, follows activities through lifecycle
 * callbacks and starts third-party SDKs. A count of started activities goes up on start and down
 * on stop, and isRunInBackground reads it; BaseFragment uses it to suppress toasts. The SDK
 * start-up steps are public methods so they can run later, once the privacy policy is agreed.
 * Inside onCreate they run in a fixed order: routing, Weex modules, the LitePal database, Umeng,
 * the chat client, Getui push and the face SDK.
 */
package com.ls365.lvtu.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.eeui.framework.ui.eeui
import cn.brimetec.chat.kit.conversation.ConversationActivity
import cn.wildfirechat.remote.ChatManager
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.alipay.face.api.ZIMFacade
import com.igexin.sdk.PushManager
import com.ls365.lvtu.Service.MyIntentService
import com.ls365.lvtu.activity.*
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.otherchannel.OtherConsultChat
import com.ls365.lvtu.otherchannel.cooperationOrder.MyCooperationOrder
import com.ls365.lvtu.router.DownloadRouterActivity
import com.ls365.lvtu.router.SelectMapPoint
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.router.WeexRouterActivity
import com.ls365.lvtu.utils.ActivityManagerUtil
import com.ls365.lvtu.utils.AppUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.weex.module.*
import com.taobao.weex.WXSDKEngine
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.UMShareAPI
import org.litepal.LitePal

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before any SDK init, because initUMShare, initWfc and initGetui read this companion
        // field rather than a parameter.
        context = this
        // Registered in Application.onCreate, before any activity exists, so the counter and
        // ActivityManagerUtil see activities from the first one on.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityManagerUtil.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                // Each start and stop pair cancels out. With A showing, the count is 1; opening B
                // gives start B (2) and then stop A (1), so the count is 1 while B is on screen.
                startedCount++
            }

            override fun onActivityResumed(activity: Activity) {
                ActivityManagerUtil.add(activity)
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                startedCount--
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                ActivityManagerUtil.remove(activity)
            }
        })
        // eeui starts on every launch, outside the policy check.
        eeui.init(this)
        // Until the privacy policy is agreed, PushActivity defers these; once it is, every start runs them.
        if (SpUtil.Obtain(this, "isAgreePolicy", false) as Boolean) {
            initARouter(this)
            weex(this)
            LitePal.initialize(this)
            initUMShare(true)
            initWfc()
            initGetui()
            ZIMFacade.install(this)
        }
    }

    fun initARouter(app: Application) {
        // No dex files here to scan for route tables: the router's own services are handed over
        // before init (its interceptor service is looked up during init), the app's pages after.
        LogisticsCenter.addRouteGroupDynamic("arouter", `ARouter$$Group$$arouter`())
        ARouter.init(app)
        // The group provider fills the routes map that ARouter passes in. Each path becomes an
        // ACTIVITY RouteMeta in group "pages" with priority -1 and extra Int.MIN_VALUE, so
        // "/pages/index", for example, opens Home.
        ARouter.getInstance().addRouteGroup { routes ->
            mapOf(
                "/pages/index" to Home::class.java,
                "/pages/weex" to WeexRouterActivity::class.java,
                "/pages/download" to DownloadRouterActivity::class.java,
                "/pages/web" to ShowWebInfo::class.java,
                "/pages/activityweb" to ActivityWeb::class.java,
                "/pages/jsweb" to PlatformWeb::class.java,
                "/pages/tradepaydetail" to ConsultChat::class.java,
                "/pages/phonetradepaydetail" to TelPhoneChat::class.java,
                "/pages/freelocalconsult" to LocalConsultChat::class.java,
                "/pages/orderassistant" to OrderAssistant::class.java,
                "/pages/myOrder" to MyOrder::class.java,
                "/pages/LoginPassword" to LoginPassword::class.java,
                "/pages/optimizationdetail" to PreferredlConsultChat::class.java,
                "/pages/preferredList" to PreferredConsultationList::class.java,
                "/pages/QASquare" to ConsultationLocalList::class.java,
                "/pages/wxorderconsult" to OtherConsultChat::class.java,
                "/pages/wxorderassistant" to MyCooperationOrder::class.java,
                "/pages/addressPicker" to SelectMapPoint::class.java,
                "/pages/practiceCertify" to PracticeCertificationState::class.java,
                "/pages/im/cooperation" to ConversationActivity::class.java,
                "/pages/toolDateSelect" to ToolDateSelect::class.java,
                "/pages/toolLitigationCosts" to ToolLitigationCosts::class.java,
                "/pages/toolExecutionFee" to ToolExecutionFee::class.java,
                "/pages/toolPreservationCosts" to ToolPreservationCosts::class.java,
                "/pages/toolInterest" to ToolInterest::class.java,
                "/pages/toolEventRemindList" to ToolEventRemindList::class.java,
                "/pages/toolMemoList" to ToolMemoList::class.java,
                "/pages/toolJudicialExpertise" to ToolJudicialExpertise::class.java,
                "/pages/toolPrison" to ToolPrison::class.java
            ).forEach { (path, cls) ->
                routes[path] = RouteMeta.build(RouteType.ACTIVITY, cls, path, "pages", -1, Int.MIN_VALUE)
            }
        }
    }

    /**
     * Registers each Weex module under its simple class name, which is the name Weex scripts use
     * to require it; for example, HLRouterModule is reached as "HLRouterModule".
     */
    fun weex(app: Application) {
        listOf(
            HLEventModule::class.java, HLMobClickEvent::class.java, HLPayModel::class.java,
            HLShareModule::class.java, HLWXLoginModule::class.java, HLWXModalModule::class.java,
            RequestCooperationModule::class.java, WeexVersionUpdateModule::class.java,
            HLRouterModule::class.java, HLModule::class.java
        ).forEach { WXSDKEngine.registerModule(it.simpleName, it) }
    }

    /**
     * Does nothing when agreed is false. Otherwise it starts Umeng with the app key and the
     * UMENG_CHANNEL manifest value, then obtains the share API.
     */
    fun initUMShare(agreed: Boolean) {
        if (agreed) {
            UMConfigure.init(context, Config.UMENG_APPKEY, AppUtil.getAppMetaData(context, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, "")
            UMShareAPI.get(context)
        }
    }

    /**
     * Reads the companion context, so onCreate must have set it before this runs.
     */
    fun initWfc() {
        ChatManager.init(context)
    }

    /**
     * Starts Getui push, then registers MyIntentService to receive its messages.
     */
    fun initGetui() {
        PushManager.getInstance().initialize(context)
        PushManager.getInstance().registerPushIntentService(context, MyIntentService::class.java)
    }

    /**
     * Process-wide state read by everything that needs the app context or the background check.
     */
    companion object {
        // The getter is renamed so that getContext() below can keep its JVM name for Java callers.
        @get:JvmName("context")
        var context: Context? = null
            private set

        /**
         * Changed only by the lifecycle callbacks on the main thread; it counts activities that
         * are between onStart and onStop.
         */
        private var startedCount = 0

        fun getContext(): Context? = context

        /**
         * True while no activity of the app is started (visible).
         */
        fun isRunInBackground(): Boolean = startedCount <= 0
    }
}
