/*
 * Runs the home tab for a signed-in lawyer. It shows a greeting, a banner, a notice ticker, two
 * countdown cards for orders that can be grabbed, and counters for the order assistant, orders in
 * progress, free questions and city consults. initViews wires the widgets and reads stored flags.
 * loadData runs the first round of requests, and pull-to-refresh, the state layout's reload and
 * onResume repeat most of them. Each response writes straight into views or into shared fields
 * such as serviceInfo, authStatus, waitReceiveCount and businessId, and onClick and the dialogs
 * read those fields later. Most clicks pass through dealJumpCertify before they navigate. EventBus
 * registration in initViews is paired with unregister in onDestroy.
 */
package com.ls365.lvtu.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import app.eeui.framework.extend.bean.PageBean

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ls365.lvtu.Interface.ClickBack
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.ConsultChat
import com.ls365.lvtu.activity.InviteAnswerCooperation
import com.ls365.lvtu.activity.LocalConsultChat
import com.ls365.lvtu.activity.Login
import com.ls365.lvtu.activity.MyOrder
import com.ls365.lvtu.activity.OrderAssistant
import com.ls365.lvtu.activity.PlatformWeb
import com.ls365.lvtu.adapter.HomeBannerViewHolder
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.AuthInfo
import com.ls365.lvtu.bean.CountBean
import com.ls365.lvtu.bean.FreeConsultBean
import com.ls365.lvtu.bean.HomeBannerBean
import com.ls365.lvtu.bean.HomeBean
import com.ls365.lvtu.bean.HomeViewFlipperBean
import com.ls365.lvtu.bean.MyInfoBean
import com.ls365.lvtu.dialog.CertifyDialog
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.GuideNewsDialog
import com.ls365.lvtu.dialog.OpenServiceSetDialog
import com.ls365.lvtu.dialog.QuickSetDialog
import com.ls365.lvtu.dialog.SetCooperStatusDialog
import com.ls365.lvtu.dialog.ShareDialog
import com.ls365.lvtu.event.AuthEvent
import com.ls365.lvtu.event.PushEvent
import com.ls365.lvtu.event.RedDotEvent
import com.ls365.lvtu.event.SetStateEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpPageResult
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.newBean.AssistantOrder
import com.ls365.lvtu.newBean.ServiceInfo
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.AuthUtils
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.DealActivityJumpUtil
import com.ls365.lvtu.utils.LoadImageUtils
import com.ls365.lvtu.utils.MyUMLinkListener
import com.ls365.lvtu.utils.PermissionCheckUtils
import com.ls365.lvtu.utils.QRCodeUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.analytics.MobclickAgent
import com.zhpan.bannerview.BannerViewPager

import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import permissions.dispatcher.PermissionRequest

import kotlin.jvm.internal.Ref

/**
 * Overrides the BaseFragment hooks initViews, loadData, setViewClick, getContentView and
 * getLayoutId, and acts as the click listener for every tool entry. The fields below are shared
 * state: network callbacks write them and click handlers read them.
 */
class News : BaseFragment() {

    /**
     * Id of the first pending free question, copied from the first getDispatchLogList entry.
     * receiveFreeOrder and showSuccessDialog(0) both call toInt() on it, so it must hold a numeric
     * id before the free card's button is used.
     */
    private var businessId = ""
    /**
     * Id of the first waiting paid order, copied from getWaitingOrders. It is sent as a string to
     * receiveOrder and passed to ConsultChat as the tradeId extra.
     */
    private var tradeId = ""
    /**
     * Prevents overlapping getHomeData requests. It is set just before the request and cleared in
     * both OnSuccess and OnFail, so a call made while one is in flight only ends the refresh
     * spinner.
     */
    private var isLoading: Boolean = false
    /**
     * Public so that other code can supply the image. savePic writes it to the gallery and shows a
     * failure toast while it is null.
     */
    var mBitmap: Bitmap? = null
    /**
     * Profile returned by queryDetail and handed to ShareDialog. It stays null until that request
     * succeeds.
     */
    private var info: MyInfoBean? = null
    /**
     * Banner widget found in initViews. initBannerViewPager rebuilds it from lList after every
     * dealBanner call.
     */
    private var mViewPager: BannerViewPager<HomeBannerBean, HomeBannerViewHolder>? = null
    /**
     * Backing list for the banner. It is cleared and refilled by dealBanner, and page clicks index
     * into it by position.
     */
    private val lList = mutableListOf<HomeBannerBean>()
    /**
     * Copied from getQuestionCount. The order click opens MyOrder on tab 1 when this is above
     * zero.
     */
    var inProgressCount: Int = 0
    /**
     * Paid orders waiting to be grabbed, from getQuestionCount. getCanReceivingDispatchLogCount
     * adds it to freeReceiveCount for the assistant counter.
     */
    var waitReceiveCount: Int = 0
    /**
     * Count of free consults that can be received, from getCanReceivingDispatchLogCount. Used in
     * the assistant counter and in the assistant tab choice.
     */
    var freeReceiveCount: Int = 0
    /**
     * Countdown for the paid grab card. It is replaced on each restart, cleared by ffHide and
     * cancelled in onDestroy.
     */
    private var timer_ff: CountDownTimer? = null
    /**
     * Countdown for the free grab card. It is handled like timer_ff, through freeHide and
     * onDestroy.
     */
    private var timer_free: CountDownTimer? = null
    /**
     * Certification status. lawyerGetSettingsV1, dealVfData and the fast path of dealJumpCertify
     * act only when it equals 6. It is re-read from storage (default 1) in initViews, onResume and
     * authEvent, and set from the server in queryNewestAuthInfoJump.
     */
    private var authStatus = 6
    /**
     * Stays false until loadData or a pull-to-refresh sets it. While false, getHomeData makes no
     * request and onResume skips its refetch.
     */
    private var canRefresh = false
    /**
     * An empty value is treated as signed out. It is re-read from storage in initViews,
     * setGreetText and onResume.
     */
    private var loginToken = ""
    /**
     * Shared loading dialog, used by specialityModel and both receive calls. Set to null in
     * onDestroy after it is dismissed.
     */
    private var loadingDialog: QMUITipDialog? = null
    /**
     * Created lazily on the first eligible getFreeWaitCount response and reused after that.
     */
    private var guidDialog: GuideNewsDialog? = null
    /**
     * Last certification dialog created by dealCertify or queryNewestAuthInfoJump. Dismissed in
     * onDestroy.
     */
    private var certifyDialog: CertifyDialog? = null
    /**
     * Order-taking settings from getSettings. While it is null, the status dialogs do nothing and
     * guid and openNativeState skip their prompts.
     */
    private var serviceInfo: ServiceInfo? = null

    /**
     * Mirrors setUserVisibleHint. The guide dialog in getFreeWaitCount appears only while this is
     * true.
     */
    var isVisibleNews = false
    /**
     * Cooperation flag read from storage. It decides whether the status row shows and whether the
     * assistant, order, consult and city entries open their real pages or InviteAnswerCooperation.
     */
    private var isCooperation = false
    /**
     * When true, dealJumpCertify always goes through dealCertify, whatever the expiration time.
     */
    private var isOldAuth = false
    /**
     * Set from whether the last home response had notices.
     */
    private var showNotice = false

    companion object {
        fun newInstance(): News {
            return News()
        }
    }

    /**
     * Order matters here: isCooperation must be read before initSet, and the refresh listener and
     * avatar need rootView, which this method already uses.
     */
    override fun initViews() {
        mViewPager = rootView!!.findViewById(R.id.home_banner)
        // The state layout's reload repeats loadData's requests, but it does not call showLoading
        // and it fetches settings with type 0. With type 0, openNativeState skips its showSet
        // branch.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getHomeData()
                specialityModel()
                getDispatchLogList()
                getWaitingOrders()
                getQuestionCount()
                getFreeWaitCount()
                lawyerGetSettingsV1(0)
                queryDetail()
            }
        })
        // Built once and shared. Each caller dismisses it in both its success and failure
        // callbacks.
        loadingDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("加载中...")
            .create()
        // These three flags come from storage and are read again in onResume, so changes made
        // elsewhere are picked up when the tab returns.
        isCooperation = SpUtil.Obtain(activity, "isCooperation", false) as Boolean
        authStatus = SpUtil.Obtain("authStatus", 1) as Int
        isOldAuth = SpUtil.Obtain("isOldAuth", false) as Boolean

        initSet()

        loginToken = SpUtil.Obtain(activity, "loginToken", "").toString()
        // Needed for the @Subscribe handlers below. onDestroy unregisters the same instance.
        EventBus.getDefault().register(this)

        // Setting canRefresh first makes getHomeData fetch instead of returning early.
        // getHomeData's finishRefresh calls then end the spinner. This path also refreshes the
        // city no-reply counter, which loadData does not.
        rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            canRefresh = true
            getHomeData()
            specialityModel()
            getDispatchLogList()
            getWaitingOrders()
            getQuestionCount()
            getFreeWaitCount()
            lawyerGetSettingsV1(0)
            getNoReplyCount()
            queryDetail()
        }
        // Content is locked while refreshing, and load-more is switched off because nothing on
        // this page pages.
        rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true)
        rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(true)
        rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore(false)
        var headUrl = SpUtil.Obtain(activity, "headUrl", "") as String
        if (!TextUtils.isEmpty(headUrl) && !headUrl.contains("http")) {
            headUrl = "http$headUrl"
        }
        LoadImageUtils(this@News).loadCircularImage(
            rootView.findViewById<ImageView>(R.id.iv_layer_portrait),
            headUrl,
            R.mipmap.default_pic
        )
        val lawyerId = SpUtil.Obtain(context, "lawyerId", 0) as Int
        // For this one stored lawyerId the two legal-tool entries are made INVISIBLE. They keep
        // their layout space, so the neighbouring entries do not shift.
        if (lawyerId == 1841284) {
            rootView.findViewById<QMUIRelativeLayout>(R.id.tool_leian).visibility =
                View.INVISIBLE
            rootView.findViewById<QMUIRelativeLayout>(R.id.tool_fgjs).visibility =
                View.INVISIBLE
        }
    }

    /**
     * Decides which order-taking prompt to show after settings load. This happens only for
     * cooperation lawyers. When serviceInfo says offline and setQuickPopu allows it,
     * QuickSetDialog is shown and the method returns. The nationwide prompt then appears only
     * through the dialog's submit or change. Otherwise it goes straight to openNativeState.
     */
    private fun guid( type: Int?){
        if (isCooperation) {
            if (isCooperation && null != serviceInfo && serviceInfo!!.receiveOrderStatus == 0) {
                // Offline: offer the quick switch dialog at most once a day
                if (setQuickPopu()) {
                    val setPop = QuickSetDialog(activity as Context)
                    setPop.setSetCallBack(object : QuickSetDialog.SetClickBack {
                        override fun submit() {
                            // Submit and change both reset the suppression time to 0, so
                            // setQuickPopu returns true again next time. Change also switches the
                            // lawyer online through updateLawyerOrderReceivingState(1) and closes
                            // the dialog.
                            SpUtil.Save("quickSetCurrentTime", 0L)
                            openNativeState(type)
                        }

                        override fun change() {
                            SpUtil.Save("quickSetCurrentTime", 0L)
                            openNativeState(type)
                            updateLawyerOrderReceivingState(1)
                            setPop.dismiss()
                        }

                        override fun noRemind() {
                            // Stores the current time. setQuickPopu then returns false until the
                            // calendar day changes.
                            SpUtil.Save("quickSetCurrentTime", System.currentTimeMillis())
                        }
                    })
                    setPop.show()
                }
                return
            }
            openNativeState(type)
        }

    }

    /**
     * A stored 0 means the lawyer never chose no-remind, so the dialog is allowed. Otherwise both
     * timestamps pass through the same day-only pattern, which drops the time of day. For example,
     * a choice stored at 09:00 today and a check at 18:00 today give equal values and return
     * false, while the same check tomorrow returns true.
     */
    private fun setQuickPopu(): Boolean {
        val setTime = SpUtil.Obtain("quickSetCurrentTime", 0L) as Long
        if (0L == setTime) {
            return true
        } else {
            var l = DateUtil.dateToLong(DateUtil.longToDate(setTime,"yyyy年MM月dd日"))
            var c = DateUtil.dateToLong(DateUtil.longToDate(System.currentTimeMillis(),"yyyy年MM月dd日"))
            return l < c
        }
    }


    /**
     * Runs only when settings are loaded and nationwide receiving is off (receiveOrderNationwide
     * == 0). The && is evaluated left to right, so showSet() runs, with its stored-flag side
     * effects, before type is checked. The stored isShowNativeSet default of true lets the dialog
     * show once, and it is then cleared.
     */
    fun openNativeState(type: Int?){
        if (null != serviceInfo && serviceInfo!!.receiveOrderNationwide == 0) {
            if ((showSet() && null != type && type == 1) ||
                (SpUtil.Obtain("isShowNativeSet", true) as Boolean)
            ) {
                SpUtil.Save("isShowNativeSet", false)
                val dialog = OpenServiceSetDialog(activity as Context)
                dialog.setBack(object : OpenServiceSetDialog.ClickCallback {
                    // Only submit turns nationwide receiving on. Close and recent-no-remind just
                    // dismiss without storing anything.
                    override fun submit() = clickBtn(1)
                    override fun close() = clickBtn(0)
                    override fun recentNoRemind() = clickBtn(0)
                    fun clickBtn(tag: Int) {
                        if (tag == 1) {
                            setLawyerReceiveOrderNationwide(1)
                            dialog.dismiss()
                        } else {
                            dialog.dismiss()
                        }
                    }
                })
                dialog.show()
            }
        }

    }

    /**
     * Decides whether the nationwide prompt may repeat. If nativeCloseTime was never saved, only
     * Monday qualifies: DAY_OF_WEEK is 1 for Sunday, so subtracting 1 makes Monday equal 1. After
     * a status choice saves nativeCloseTime, it returns true only when that save happened on an
     * earlier calendar day than today.
     */
    fun showSet(): Boolean {
        val setTime = SpUtil.Obtain("nativeCloseTime", 0L) as Long
        if (0L == setTime) {
            val calendar = Calendar.getInstance()
            val dayChoice = calendar[Calendar.DAY_OF_WEEK] - 1
            if (1 == dayChoice) {
                // On Mondays the flag alternates on every call
                if (1 == SpUtil.Obtain("firstCurrentDay", 0)) {
                    SpUtil.Save("firstCurrentDay", 0)
                } else {
                    SpUtil.Save("firstCurrentDay", 1)
                }
                // For example, if the flag is 0, the first Monday call saves 1 and returns false,
                // and a second call saves 0 and returns true.
                return 1 != SpUtil.Obtain("firstCurrentDay", 0)
            }
            return false
        }
        var l = DateUtil.dateToLong(DateUtil.longToDate(setTime,"yyyy年MM月dd日"))
        var c = DateUtil.dateToLong(DateUtil.longToDate(System.currentTimeMillis(),"yyyy年MM月dd日"))
        return l < c

    }

    /**
     * Rebuilds the pager from lList on every banner update. A null or empty targetUrl makes a page
     * click do nothing, which is the case for the placeholder banner from dealBanner.
     */
    private fun initBannerViewPager() {
        mViewPager!!.setIndicatorSlideMode(0)
            .setHolderCreator {
                HomeBannerViewHolder(lList[0])
            }.setOnPageClickListener { position ->
                lList[position].targetUrl?.let {
                    if (!TextUtils.isEmpty(it)) {
                        // Targets using the app scheme, one of the listed site prefixes, or a
                        // "/pages/" path are handed to MyUMLinkListener.pushUrl. Every other URL
                        // is passed through DealActivityJumpUtil.dealUrl and opened in ShowWebInfo
                        // with the same ua extra.
                        if (it.startsWith("lvtulawyer://")
                            || it.startsWith("https://m.counsel-site.example/app/lvtulawyer/")
                            || it.startsWith("https://app.advice-site.example/app/lvtulawyer/")
                            || it.startsWith("http://m.counsel-site.example/app/app/lvtulawyer/")
                            || it.startsWith("http://app.advice-site.example/app/lvtulawyer/")
                            || it.contains("/pages/")
                        ) {
                            MyUMLinkListener.pushUrl(it, "SixAnniversaryApp")
                        } else {
                            var url = DealActivityJumpUtil.dealUrl(it)
                            startActivity(
                                Intent(
                                    context,
                                    ShowWebInfo::class.java
                                ).putExtra("url", url)
                                    .putExtra("ua", "SixAnniversaryApp")
                            )
                        }
                    }
                }
            }
            .setInterval(5000)
            .setRevealWidth(0)
            .setPageStyle(2)
            .create(lList)

    }

    /**
     * Builds one ticker row showing "timeShow title". A click first passes dealJumpCertify. It
     * then marks the message read when it has an id, and opens the notice by its type: 1 sends
     * pdfUrl to an external VIEW intent, 2 opens ShowWebInfo with the content id as an Int. Any
     * other type is only marked read.
     */
    private fun getVfView(bean: HomeViewFlipperBean): View {
        val parent = layoutInflater.inflate(R.layout.item_home_viewflipper, null)
        val tv_content: TextView = parent.findViewById(R.id.tv_content)
        tv_content.text = bean.timeShow + " " + bean.title
        parent.setOnClickListener {
            dealJumpCertify(object :ClickBack{
                override fun submit() {
                    bean?.id?.let {
                        modifyMessageState(bean)
                    }
                    when (bean.type.toInt()) {
                        1 -> {
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            val content_url = Uri.parse(bean.pdfUrl)
                            intent.data = content_url
                            requireActivity().startActivity(intent)
                        }
                        2 -> {
                            val intent = Intent()
                            intent.setClass(requireActivity(), ShowWebInfo::class.java)
                            intent.putExtra("contentId", bean?.content?.toInt())
                            intent.putExtra("state", "notice")
                            intent.putExtra(
                                "noticeTitle",
                                bean?.timeShow + " " + bean?.title
                            )
                            startActivity(intent)
                        }
                    }
                }
            })

        }
        return parent
    }

    /**
     * Placeholder row with a fixed no-notice text. It is used when the ticker has no entries.
     */
    private fun getEmptyVfView(): View {
        val parent = layoutInflater.inflate(R.layout.item_home_viewflipper, null)
        val tv_content: TextView = parent.findViewById(R.id.tv_content)
        tv_content.text = "暂无通知消息"
        return parent
    }

    /**
     * Marks a notice read (type 3 in the body). Success reloads the home data so the ticker
     * reflects the change. That reload happens only when canRefresh is true and no other load is
     * running. Failures toast their message except for code -1006, which is silenced here as in
     * the other handlers.
     */
    fun modifyMessageState(bean: HomeViewFlipperBean) {
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        root.addProperty("id", bean.id)
        root.addProperty("type", 3)
        http.postWithJson("modifyMessageState", root, object : HttpResult<JsonObject>() {
            override fun OnSuccess(data: JsonObject?, msg: String?) {
                getHomeData()
            }

            override fun OnFail(code: Int, msg: String?) {
                if (null != msg && code != -1006) {
                    showToast(msg)
                }
            }
        })
    }

    /**
     * Signed-out users skip the request. The rel_zyzx entry shows only when the response has a
     * non-zero serviceState. A null result or a missing key hides it.
     */
    private fun specialityModel() {
        if (loginToken.isEmpty()) return
        val http = RxHttp(activity)
        addLifecycle(http)
        loadingDialog?.show()
        http.postWithJson("lawyerSpeciality", JsonObject(), object : HttpResult<JsonObject>() {
            override fun OnSuccess(result: JsonObject?, msg: String?) {
                loadingDialog?.dismiss()
                if (null != result && result.has("serviceState") && result["serviceState"].asInt != 0) {
                    rootView.findViewById<QMUIRelativeLayout>(R.id.rel_zyzx).visibility =
                        View.VISIBLE
                } else {
                    rootView.findViewById<QMUIRelativeLayout>(R.id.rel_zyzx).visibility =
                        View.GONE
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                loadingDialog?.dismiss()
                if (null != msg && code != -1006) {
                    showToast(msg)
                }
            }
        })
    }

    /**
     * A local loading dialog shadows the shared field. The Boolean result is ignored, and neither
     * callback updates serviceInfo.receiveOrderNationwide, so the cached value changes only on the
     * next getSettings.
     */
    fun setLawyerReceiveOrderNationwide(state: Int) {
        val loadingDialog: QMUITipDialog? = QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("设置中...")
            .create()
        loadingDialog?.show()
        val http = RxHttp(context)
        addLifecycle(http)
        val root = JsonObject()
        root.addProperty("receiveOrderNationwide", state)
        http.postWithJson(
            "setLawyerReceiveOrderNationwide",
            root,
            object : HttpResult<Boolean>() {
                override fun OnSuccess(data: Boolean?, msg: String?) {
                    loadingDialog?.dismiss()
                }

                override fun OnFail(code: Int, msg: String?) {
                    loadingDialog?.dismiss()
                }
            })
    }

    /**
     * Runs only while authStatus is 6. The status button and guid are run through runOnUiThread,
     * while saveSwitchState runs directly afterwards. The type argument is passed down to
     * openNativeState: loadData passes 1, and reload and refresh pass 0.
     */
    private fun lawyerGetSettingsV1(type: Int) {
        if (authStatus != 6) {
            return
        }
        val http = RxHttp(context)
        addLifecycle(http)
        http.postWithJson("getSettings", com.google.gson.JsonObject(),
            object : HttpResult<ServiceInfo>() {
                override fun OnSuccess(info: ServiceInfo?, msg: String?) {
                    if (info != null) {

                        serviceInfo = info
                        activity?.runOnUiThread {
                            onStateChange(serviceInfo!!.receiveOrderStatus)
                            guid(type)
                        }
                        saveSwitchState()
                    }
                }

                override fun OnFail(code: Int, msg: String?) {
                    if (null != msg && code != -1006) {
                        showToast(msg)
                    }
                }
            })
    }

    /**
     * Copies the four consult switches into storage as 1 or 0, and stores receiveOrderChoiceness
     * unchanged. Returns early when settings have not loaded.
     */
    private fun saveSwitchState() {
        if (serviceInfo == null) return
        SpUtil.Save(
            activity,
            "acceptSendTrade",
            if (null != serviceInfo && serviceInfo!!.payConsultGraphicQuickSwitch) 1 else 0
        )
        SpUtil.Save(
            activity,
            "acceptTrade",
            if (null != serviceInfo && serviceInfo!!.payConsultGraphicSpecificallySwitch) 1 else 0
        )
        SpUtil.Save(
            activity,
            "openTelFast",
            if (null != serviceInfo && serviceInfo!!.payConsultCallQuickSwitch) 1 else 0
        )
        SpUtil.Save(
            activity,
            "acceptTelTrade",
            if (null != serviceInfo && serviceInfo!!.payConsultCallSpecificallySwitch) 1 else 0
        )
        SpUtil.Save(
            activity,
            "acceptFreeTrade",
            if (null != serviceInfo) serviceInfo!!.receiveOrderChoiceness else null
        )

    }

    /**
     * First load. canRefresh is set before getHomeData so the request is not skipped. Settings are
     * requested with type 1, which allows the showSet path of the nationwide prompt.
     */
    override fun loadData() {
        canRefresh = true
        showLoading()
        getHomeData()
        specialityModel()
        getDispatchLogList()
        getWaitingOrders()
        getQuestionCount()
        getFreeWaitCount()
        lawyerGetSettingsV1(1)
        queryDetail()
    }

    /**
     * Every listed view sends its click to onClick below through this fragment.
     */
    override fun setViewClick() {
        rootView.findViewById<QMUIRelativeLayout>(R.id.tool_card).setOnClickListener(this)
        rootView.findViewById<QMUIRelativeLayout>(R.id.tool_leian).setOnClickListener(this)
        rootView.findViewById<QMUIRelativeLayout>(R.id.tool_fgjs).setOnClickListener(this)
        rootView.findViewById<ConstraintLayout>(R.id.assistant).setOnClickListener(this)
        rootView.findViewById<ConstraintLayout>(R.id.order).setOnClickListener(this)
        rootView.findViewById<QMUILinearLayout>(R.id.ll_set_status)
            .setOnClickListener(this)
        rootView.findViewById<QMUIButton>(R.id.set_cooper_top)
            .setOnClickListener(this)
        rootView.findViewById<ConstraintLayout>(R.id.square).setOnClickListener(this)
        rootView.findViewById<ConstraintLayout>(R.id.con_wait).setOnClickListener(this)
        rootView.findViewById<QMUIRelativeLayout>(R.id.city_zixun)
            .setOnClickListener(this)
        rootView.findViewById<QMUIRelativeLayout>(R.id.rel_zyzx)
            .setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.ff_btn).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.free_btn).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.ic_img_close).setOnClickListener(this)
    }


    override fun getContentView(): View {
        return rootView.findViewById(R.id.ll_new)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    /**
     * The status row is visible only for cooperation lawyers. It is called again after the flag is
     * re-read in onResume and on PushEvent 99.
     */
    private fun initSet() {
        if (isCooperation) {
            rootView.findViewById<QMUILinearLayout>(R.id.ll_set_status).visibility = View.VISIBLE
        } else {
            rootView.findViewById<QMUILinearLayout>(R.id.ll_set_status).visibility = View.GONE
        }

    }

    /**
     * Both this handler and offline subscribe to PushEvent, so each event reaches both. Type 741
     * refreshes the greeting, and type 66 reloads the grab cards and the three counters without
     * touching the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushCoopperationEvent(bean: PushEvent) {
        if (bean.type == 22) {
            SpUtil.Obtain(activity, "isCooperation", true)
        } else if (bean.type == 44) {
        } else if (bean.type == 741) {
            setGreetText()
        } else if (bean.type == 66) {
            getDispatchLogList()
            getWaitingOrders()
            getQuestionCount()
            getFreeWaitCount()
        }

    }

    /**
     * Keeps the cached status in step with a SetStateEvent. This fragment posts one itself after a
     * successful switch, so its own button is updated a second time with the same value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stateEvent(bean: SetStateEvent) {
        serviceInfo?.receiveOrderStatus = bean.state
        onStateChange(bean.state)

    }

    /**
     * Reloads the stored status, then fetches the newest certification data, which decides between
     * the certification dialog and AuthUtils.jump.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authEvent(bean: AuthEvent) {
        authStatus = SpUtil.Obtain("authStatus", 1) as Int
        queryNewestAuthInfoJump()
    }

    /**
     * Type 99 re-reads the cooperation flag and refreshes the status row, greeting and avatar. The
     * avatar uses the same "http" prefix rule as initViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun offline(bean: PushEvent) {
        if (bean.type == 22) {
            SpUtil.Obtain(activity, "isCooperation", true)
        } else if (bean.type == 44) {
        } else if (bean.type == 741) {
            setGreetText()
        }
        if (bean.type == 99) {
            isCooperation = SpUtil.Obtain(
                activity,
                "isCooperation",
                false
            ) as Boolean
            initSet()
            setGreetText()
            var headUrl = SpUtil.Obtain(activity, "headUrl", "") as String
            if (!TextUtils.isEmpty(headUrl) && !headUrl.contains("http")) {
                headUrl = "http$headUrl"
            }
            LoadImageUtils(this@News).loadCircularImage(
                rootView.findViewById<ImageView>(R.id.iv_layer_portrait),
                headUrl,
                R.mipmap.default_pic
            )
        }
    }

    /**
     * The greeting is refreshed even when the request is skipped. The skip branch still ends the
     * refresh and load-more states, so a pull-to-refresh never stays spinning. showContent
     * switches the state layout before the request starts.
     */
    private fun getHomeData() {
        setGreetText()
        if (!canRefresh || isLoading) {
            if (rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishRefresh()
                rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishLoadmore()
            }
            return
        }
        isLoading = true
        showContent()
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        http.postWithJson("getHomePageData", root, object : HttpResult<HomeBean>() {
            override fun OnSuccess(result: HomeBean?, msg: String?) {
                isLoading = false
                if (rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                    rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishRefresh()
                    rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishLoadmore()
                }
                // OnSuccess dereferences result with !!, so a null body is not handled on this
                // path.
                showNotice = !result!!.noticeList.isEmpty()
                dealBanner(result.banner)
                dealVfData(result.noticeList)
            }

            // Failure clears the red dot with RedDotEvent(0), shows the placeholder banner and
            // requests the speciality flag again. isLoading is reset here and on success.
            override fun OnFail(code: Int, msg: String) {
                isLoading = false
                EventBus.getDefault().post(RedDotEvent(0))
                if (rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                    rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishRefresh()
                    rootView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishLoadmore()
                }

                dealBanner(null)
                specialityModel()
            }
        })
    }

    /**
     * A null or empty list produces one local placeholder image with an empty target. Otherwise
     * each server banner is copied by picUrl and targetUrl. The pager is rebuilt in both cases.
     */
    private fun dealBanner(list: List<HomeBannerBean>?) {
        lList.clear()
        if (list.isNullOrEmpty()) {
            lList.add(HomeBannerBean(R.mipmap.home_banner, ""))
        } else {
            for (bannerBean in list) {
                lList.add(HomeBannerBean(bannerBean.picUrl, bannerBean.targetUrl))
            }
        }
        initBannerViewPager()
    }

    /**
     * Uses the local hour from Date().hours. Hours 6 to 12 give the morning greeting and 13 to 17
     * the afternoon one, and every other hour (0–5, 18–23) gives the evening one. For example,
     * 12:40 counts as morning and 05:59 as evening. Signed-out users see a fixed title instead of
     * the stored short name.
     */
    private fun setGreetText() {
        loginToken = SpUtil.Obtain(activity, "loginToken", "").toString()
        val userName =
            if (loginToken.isEmpty()) "律师" else SpUtil.Obtain(
                activity,
                "userNameOmit",
                ""
            ) as String
        val hour = Date().hours
        val sayHi = when (hour) {
            in 6..12 -> {
                "$userName，上午"
            }
            in 13..17 -> {
                "$userName，下午"
            }
            else -> {
                "$userName，晚上"
            }
        }
        rootView.findViewById<TextView>(R.id.tv_layer_greeting).text =
            "$sayHi" + "好！"
    }

    /**
     * The ticker shows only when there is at least one notice, the user is signed in and
     * authStatus is 6. Otherwise it is GONE. Before new rows are added, flipping is stopped and
     * old children removed, so repeated loads do not pile rows up.
     */
    private fun dealVfData(t: List<HomeViewFlipperBean>?) {
        if (t?.size!! > 0 && loginToken.isNotEmpty() && authStatus == 6) {
            rootView.findViewById<ViewFlipper>(R.id.vf).visibility = View.VISIBLE
            if (rootView.findViewById<ViewFlipper>(R.id.vf) != null) {
                rootView.findViewById<ViewFlipper>(R.id.vf).stopFlipping()
                rootView.findViewById<ViewFlipper>(R.id.vf).removeAllViews()
                if (t != null && t.isNotEmpty()) {
                    t.forEach {
                        rootView.findViewById<ViewFlipper>(R.id.vf).addView(getVfView(it))
                    }
                    rootView.findViewById<ViewFlipper>(R.id.vf).startFlipping()
                } else {
                    rootView.findViewById<ViewFlipper>(R.id.vf).addView(getEmptyVfView())
                }
            }
        } else {
            rootView.findViewById<ViewFlipper>(R.id.vf).visibility = View.GONE
        }
    }

    /**
     * Timers are cancelled so that no onTick or onFinish touches the views after destruction. The
     * dialogs are dismissed, and unregistering balances the register call in initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer_ff?.cancel()
        timer_free?.cancel()
        certifyDialog?.dismiss()
        loadingDialog?.let {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        guidDialog?.let {
            guidDialog?.dismiss()
            guidDialog = null
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * Refetches only after the first load has set canRefresh, and includes the city counter. The
     * stored flags are re-read after these requests start. A signed-out user's button is forced to
     * the resting state.
     */
    override fun onResume() {
        super.onResume()
        if (canRefresh) {
            getHomeData()
            specialityModel()
            getDispatchLogList()
            getWaitingOrders()
            getQuestionCount()
            getFreeWaitCount()
            getNoReplyCount()
            queryDetail()
        }
        isCooperation = SpUtil.Obtain(activity, "isCooperation", false) as Boolean
        loginToken = SpUtil.Obtain(activity, "loginToken", "").toString()
        authStatus = SpUtil.Obtain("authStatus", 1) as Int
        isOldAuth = SpUtil.Obtain("isOldAuth", false) as Boolean

        if (loginToken.isEmpty()) {
            onStateChange(0)
        }

        // The stored value is the day of the month (1–31). For example, stored 5 and today 6 shows
        // the case popup and saves 6. A second resume on day 6 leaves the popup as it is.
        if (SpUtil.Obtain("showCasePop", 0) != Date().date) {
            rootView.findViewById<LinearLayout>(R.id.ll_case_popu).visibility = View.VISIBLE
            SpUtil.Save("showCasePop", Date().date)
        }
        initSet()

    }

    /**
     * Records visibility for getFreeWaitCount's guide dialog.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isVisibleNews = isVisibleToUser
    }

    /**
     * Sends the new status (1 online, 0 resting, matching onStateChange). Only on success does it
     * update the cached serviceInfo, repaint the button and post SetStateEvent for other
     * subscribers. A failure leaves both the cache and the button unchanged.
     */
    fun updateLawyerOrderReceivingState(type: Int) {
        val dialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("切换中...")
            .create()
        dialog?.show()

        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        root.addProperty("receiveOrderStatus", type)
        http.postWithJson(
            "setLawyerReceiveOrderStatus",
            root,
            object : HttpResult<Boolean>() {
                override fun OnSuccess(data: Boolean?, msg: String?) {

                    serviceInfo?.let {
                        val item = serviceInfo
                        item?.let {
                            item!!.receiveOrderStatus = type
                            serviceInfo = item
                        }
                    }

                    dialog?.dismiss()
                    showToast("切换成功", "success")
                    onStateChange(type)
                    EventBus.getDefault().post(SetStateEvent(type))
                }

                override fun OnFail(code: Int, msg: String?) {
                    dialog?.dismiss()
                    if (code != -1006) {
                        showToast("切换失败，请稍后再试", "error")
                    }

                }
            })
    }


    /**
     * Chooses the city consult page. A null result opens the no-paid-apply page. Any value opens
     * the list page with statusBarStyle set. Both go through the "/pages/weex" route with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private fun expirationTime() {
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()

        http.postWithJson(
            "expirationTime",
            root,
            object : HttpResult<Long>() {
                override fun OnSuccess(data: Long?, msg: String?) {
                    val params = JSONObject()
                    if (data == null) {
                        params["url"] = "root:pages/consult/noPaidApply.js"
                    } else {
                        val pageBean = PageBean()
                        pageBean.statusBarStyle = true
                        params["pageSetting"] = JSON.toJSONString(pageBean)
                        params["url"] = "root:pages/consult/cityConsultList.js"
                    }
                    ARouter.getInstance().build("/pages/weex")
                        .withSerializable("params", params).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }

                override fun OnFail(code: Int, msg: String?) {
                    if (code != -1006) {
                        showToast(msg!!)
                    }
                }
            })
    }

    /**
     * Shows "-" for zero and for failures, and the number otherwise.
     */
    private fun getNoReplyCount() {
        val http = RxHttp(activity)
        addLifecycle(http)

        http.postWithJson("getNoReplyCount", JsonObject(), object : HttpResult<Int>() {
            override fun OnSuccess(data: Int?, msg: String?) {
                if ((data as Int) == 0) {
                    rootView.findViewById<AppCompatTextView>(
                        R.id.tv_redDot_city
                    ).text = "-"
                } else {
                    rootView.findViewById<AppCompatTextView>(
                        R.id.tv_redDot_city
                    ).text = data.toString()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                rootView.findViewById<AppCompatTextView>(
                    R.id.tv_redDot_city
                ).text = "-"
            }

        })
    }

    /**
     * Status 1 shows the online label on green. Any other value, including the 0 used for
     * signed-out users, shows the resting label on grey.
     */
    private fun onStateChange(state: Int) {
        if (state == 1) {
            rootView.findViewById<QMUIButton>(R.id.set_cooper_top).text = "在线"
            rootView.findViewById<QMUIButton>(R.id.set_cooper_top)
                .setBackgroundColor(Color.parseColor("#1AC095"))
        } else {
            rootView.findViewById<QMUIButton>(R.id.set_cooper_top).text = "休息"
            rootView.findViewById<QMUIButton>(R.id.set_cooper_top)
                .setBackgroundColor(Color.parseColor("#BBBBBB"))
        }
    }

    /**
     * A signed-in user sees CertifyDialog, and its look() callback runs the pending action. A
     * signed-out user is sent to Login and the action is dropped.
     */
    private fun dealCertify(back: ClickBack) {
        if (loginToken.isNotEmpty()) {
            val mActivity: AppCompatActivity = getMActivity()!!

            certifyDialog = CertifyDialog(mActivity)
            certifyDialog?.toCertify(
                object : CertifyDialog.DialogCallBack {
                    override fun look() {
                        back.submit()
                    }
                })
            certifyDialog!!.show()
        } else {
            startActivity(Intent(activity, Login::class.java))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tool_card -> {
                dealJumpCertify(object : ClickBack {
                    override fun submit() {
                        // info stays null until queryDetail succeeds.
                        val share = ShareDialog(getMActivity()!!, info)
                        // ShareCallback receives the fragment and a Ref holding the dialog it
                        // belongs to.
                        share.toShare(ShareCallback(this@News, Ref.ObjectRef<ShareDialog>().apply { element = share }))
                        share.show()
                    }
                })
            }
            R.id.tool_fgjs -> {
                // The two legal-tool entries check the stored token directly. They skip
                // dealJumpCertify, so only sign-in is required.
                if (SpUtil.Obtain(activity, "loginToken", "").toString().isNotEmpty()){
                    startActivity(
                        Intent(
                            context,
                            PlatformWeb::class.java
                        ).putExtra("url", Config.XBG_URL + "?type=statute")
                    )
                } else {
                    startActivity(
                        Intent(
                            activity,
                            Login::class.java
                        )
                    )
                }
            }
            R.id.tool_leian -> {
                if (SpUtil.Obtain(activity, "loginToken", "").toString().isNotEmpty()){
                    startActivity(
                        Intent(
                            context,
                            PlatformWeb::class.java
                        ).putExtra("url", Config.XBG_URL + "?type=classCase")
                    )
                } else {
                    startActivity(
                        Intent(
                            activity,
                            Login::class.java
                        )
                    )
                }
            }
            R.id.rel_zyzx -> {
                dealJumpCertify(object : ClickBack {
                    override fun submit() {
                        val params = JSONObject()
                        params["url"] = "root:pages/askEnjoy/list.js"
                        params["params"] = JSONObject()
                        val pageBean = PageBean()
                        pageBean.softInputMode = "pan"
                        pageBean.pageName = "askEnjoy"
                        params["pageSetting"] = JSON.toJSONString(pageBean)
                        ARouter.getInstance().build("/pages/weex")
                            .withSerializable("params", params).navigation()
                    }
                })
            }
            R.id.city_zixun -> {
                dealJumpCertify(object : ClickBack {
                    override fun submit() {
                        // Cooperation lawyers go through expirationTime, which picks the page from
                        // the server answer. Others see the invitation page with type 6.
                        if (isCooperation) {
                            expirationTime()
                        } else {
                            startActivity(
                                Intent(
                                    activity,
                                    InviteAnswerCooperation::class.java
                                ).putExtra("type", 6)
                                    .putExtra("title", "城市精选咨询")
                            )
                        }
                    }
                })
            }
            R.id.ll_set_status -> {
                dealJumpCertify(object : ClickBack {
                    override fun submit() {
                        // Does nothing until settings have loaded. Both choices store the current
                        // time in nativeCloseTime, which moves showSet from the Monday toggle to a
                        // comparison by day. They then switch the status and close the dialog.
                        if (serviceInfo == null) return
                        val dialog: SetCooperStatusDialog?
                        dialog = SetCooperStatusDialog(activity as Context, serviceInfo!!.receiveOrderStatus, 0)
                        dialog.setCallBack(object : SetCooperStatusDialog.ClickCallback {
                            override fun submit(tag: Int) {
                                if (tag == 1) {
                                    SpUtil.Save(
                                        "nativeCloseTime",
                                        System.currentTimeMillis()
                                    )
                                    updateLawyerOrderReceivingState(1)
                                    dialog.dismiss()
                                } else {
                                    SpUtil.Save(
                                        "nativeCloseTime",
                                        System.currentTimeMillis()
                                    )
                                    updateLawyerOrderReceivingState(
                                        0
                                    )
                                    dialog.dismiss()
                                }
                            }

                            fun clickAgain(again: Boolean) {
                                if (again) {
                                    dialog.dismiss()
                                    val myDialog = OpenServiceSetDialog(requireActivity())
                                    myDialog.setCancelable(false)
                                    myDialog.setBack(object :
                                        OpenServiceSetDialog.ClickCallback {
                                        override fun submit() = clickBtn(1)
                                        override fun close() = clickBtn(0)
                                        override fun recentNoRemind() = clickBtn(0)
                                        fun clickBtn(tag: Int) {
                                            if (tag == 1) {
                                                SpUtil.Save(
                                                    "nativeCloseTime",
                                                    System.currentTimeMillis()
                                                )
                                                setLawyerReceiveOrderNationwide(1)
                                                myDialog.dismiss()
                                            } else {
                                                myDialog.dismiss()
                                            }
                                        }
                                    })
                                    myDialog.show()
                                }
                            }

                        })
                        dialog.show()
                    }
                })
            }
            R.id.set_cooper_top -> {
                dealJumpCertify(object : ClickBack {
                    override fun submit() {
                        // Same flow as the status row above, started from the top status button.
                        if (serviceInfo == null) return
                        val dialog: SetCooperStatusDialog?
                        dialog = SetCooperStatusDialog(activity as Context, serviceInfo!!.receiveOrderStatus, 0)
                        dialog.setCallBack(object : SetCooperStatusDialog.ClickCallback {
                            override fun submit(tag: Int) {
                                if (tag == 1) {
                                    SpUtil.Save(
                                        "nativeCloseTime",
                                        System.currentTimeMillis()
                                    )
                                    updateLawyerOrderReceivingState(1)
                                    dialog.dismiss()
                                } else {
                                    SpUtil.Save(
                                        "nativeCloseTime",
                                        System.currentTimeMillis()
                                    )
                                    updateLawyerOrderReceivingState(
                                        0
                                    )
                                    dialog.dismiss()
                                }
                            }

                            fun clickAgain(again: Boolean) {
                                if (again) {
                                    dialog.dismiss()
                                    val myDialog = OpenServiceSetDialog(requireActivity())
                                    myDialog.setCancelable(false)
                                    myDialog.setBack(object :
                                        OpenServiceSetDialog.ClickCallback {
                                        override fun submit() = clickBtn(1)
                                        override fun close() = clickBtn(0)
                                        override fun recentNoRemind() = clickBtn(0)
                                        fun clickBtn(tag: Int) {
                                            if (tag == 1) {
                                                SpUtil.Save(
                                                    "nativeCloseTime",
                                                    System.currentTimeMillis()
                                                )
                                                setLawyerReceiveOrderNationwide(1)
                                                myDialog.dismiss()
                                            } else {
                                                myDialog.dismiss()
                                            }
                                        }
                                    })
                                    myDialog.show()
                                }
                            }

                        })
                        dialog.show()
                    }
                })
            }
            R.id.assistant -> {
                dealJumpCertify(object : ClickBack {
                    override fun submit() {
                        if (isCooperation) {
                            val intent = Intent(activity, OrderAssistant::class.java)
                            // Picks the starting tab. For example, waitReceiveCount 0 and
                            // freeReceiveCount 3 opens tab 1. Any waiting paid order keeps the
                            // default tab.
                            if (waitReceiveCount == 0 && freeReceiveCount > 0) {
                                intent.putExtra("tab", 1)
                            }
                            startActivity(intent)
                        } else {
                            startActivity(
                                Intent(
                                    activity,
                                    InviteAnswerCooperation::class.java
                                ).putExtra("type", 1)
                                    .putExtra("title", "接单助手")
                            )
                        }
                    }
                })
            }
            R.id.order -> {
                dealJumpCertify(object : ClickBack {
                    override fun submit() {
                        if (isCooperation) {
                            val intent = Intent(activity, MyOrder::class.java)
                            // Opens tab 1 whenever at least one order is in progress.
                            if (inProgressCount > 0) {
                                intent.putExtra("tab", 1)
                            }
                            startActivity(intent)
                        } else {
                            startActivity(
                                Intent(
                                    activity,
                                    InviteAnswerCooperation::class.java
                                ).putExtra("type", 1)
                                    .putExtra("title", "我的订单")
                            )
                        }
                    }
                })
            }
            R.id.con_wait -> {
                dealJumpCertify(object : ClickBack {
                    override fun submit() {
                        // The analytics event is sent before either navigation.
                        MobclickAgent.onEvent(
                            activity,
                            "PrivateAskClick"
                        )
                        if (isCooperation) {
                            val params = JSONObject()
                            params["url"] = "root:pages/consult/inviteConsultList.js"
                            ARouter.getInstance().build("/pages/weex")
                                .withSerializable("params", params).navigation()
                        } else {
                            startActivity(
                                Intent(
                                    activity,
                                    InviteAnswerCooperation::class.java
                                )
                            )
                        }
                    }
                })
            }
            R.id.square -> {
                dealJumpCertify(object : ClickBack {
                    override fun submit() {
                        val params = JSONObject()
                        params["url"] = "root:pages/pageSquare/amwayList.js"
                        params["params"] = JSONObject()
                        ARouter.getInstance().build("/pages/weex")
                            .withSerializable("params", params).navigation()
                    }
                })
            }
            // The grab buttons bypass dealJumpCertify and post the stored businessId or tradeId
            // straight away.
            R.id.free_btn -> {
                receiveFreeOrder()
            }
            R.id.ff_btn -> {
                receiveOrder()
            }
            R.id.ic_img_close -> {
                rootView.findViewById<LinearLayout>(R.id.ll_case_popu).visibility = View.GONE
            }
        }
    }

    /**
     * Gates protected actions. Without status 6 or with an old certification, the user always goes
     * through dealCertify. The fast path also needs the stored expiration at least 2592000000 ms
     * (30 × 24 × 3600 × 1000) after now. The stored default of 0 therefore always shows the
     * dialog.
     */
    fun dealJumpCertify(callBack: ClickBack){
        if (authStatus == 6) {
            var expirationTime = SpUtil.Obtain("expirationTime", 0L) as Long
            // Skip the dialog while the certification stays valid for at least 30 more days
            if (!isOldAuth && expirationTime >= System.currentTimeMillis() + 2592000000L) {
                callBack.submit()
            } else {
                dealCertify(callBack)
            }
        } else {
            dealCertify(callBack)
        }
    }

    /**
     * Stores the newest type, status and expiration time, so dealJumpCertify sees fresh values.
     * After a 300 ms delay, a status below 3 opens CertifyDialog and any other status calls
     * AuthUtils.jump. Failures are ignored.
     */
    private fun queryNewestAuthInfoJump() {
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        http.postWithJson(
            "queryNewestAuthInfo",
            root,
            object : HttpResult<AuthInfo>() {
                override fun OnSuccess(data: AuthInfo, msg: String?) {
                    SpUtil.Save(context, "authType", data.type)
                    SpUtil.Save(context, "authStatus", data.status)
                    authStatus = data.status
                    SpUtil.Save(context, "expirationTime", data.expirationTime)
                    val handler = Handler()
                    handler.postDelayed({
                        if (authStatus < 3) {
                            certifyDialog =
                                CertifyDialog(getMActivity()!!)
                            certifyDialog?.show()
                        } else {
                            AuthUtils.jump()
                        }
                    }, 300)
                }

                override fun OnFail(code: Int, msg: String?) {}
            })
    }

    /**
     * Asks for one dispatch entry with status 0. When an entry exists, the free card shows and its
     * countdown uses expirationTime minus now. The separator shows only if the paid card is also
     * visible. With no entries, the outer container is hidden only when the paid card is hidden
     * too. Failures leave the views as they were.
     */
    private fun getDispatchLogList() {
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        root.addProperty("businessType", 1)
        root.addProperty("pageSize", 1)
        root.add("statusList", JsonArray().apply {
            add(0)
        })
        http.postWithJson("getDispatchLogList", root, object : HttpResult<List<FreeConsultBean>>() {
            override fun OnSuccess(resultData: List<FreeConsultBean>?, msg: String?) {
                if (resultData != null && resultData.size > 0) {
                    rootView.findViewById<QMUILinearLayout>(R.id.ll_grab).visibility =
                        View.VISIBLE
                    if (rootView.findViewById<RelativeLayout>(R.id.ll_waite_ff).visibility == View.VISIBLE) {
                        rootView.findViewById<View>(R.id.line_grab).visibility = View.VISIBLE
                    } else {
                        rootView.findViewById<View>(R.id.line_grab).visibility = View.GONE
                    }
                    rootView.findViewById<RelativeLayout>(R.id.ll_waite_free).visibility =
                        View.VISIBLE
                    val bean = resultData[0]
                    rootView.findViewById<TextView>(R.id.free_subtitle).text =
                        bean.questionContent
                    businessId = bean.businessId
                    // For example, expirationTime = now + 90000 gives times = 90000 and a
                    // 90-second timer. Zero or a negative value hides the card at once.
                    val times = bean.expirationTime - System.currentTimeMillis()
                    if (times > 0) {
                        startFreeTimer(times)
                    } else {
                        rootView.findViewById<RelativeLayout>(R.id.ll_waite_free).visibility =
                            View.GONE
                    }

                } else {
                    rootView.findViewById<RelativeLayout>(R.id.ll_waite_free).visibility =
                        View.GONE
                    rootView.findViewById<View>(R.id.line_grab).visibility = View.GONE
                    if (rootView.findViewById<RelativeLayout>(R.id.ll_waite_ff).visibility == View.GONE) {
                        rootView.findViewById<QMUILinearLayout>(R.id.ll_grab).visibility =
                            View.GONE
                    }
                }

            }

            override fun OnFail(code: Int, msg: String?) {
            }
        })
    }

    /**
     * Mirrors getDispatchLogList for paid orders, using the paged endpoint and closeTime. lastPage
     * is not used because only one entry is requested. A failure hides only the paid card, not the
     * container.
     */
    private fun getWaitingOrders() {
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        val statusList = JsonArray()
        statusList.add(0)
        root.addProperty("businessType", 1)
        root.addProperty("pageSize", 1)
        root.add("statusList", statusList)
        http.postPageWithJson("getWaitingOrders", root, object : HttpPageResult<MutableList<AssistantOrder>>() {
            override fun OnSuccess(
                resultData: MutableList<AssistantOrder>?,
                lastPage: Int,
                msg: String?
            ) {
                if (resultData != null && resultData.size > 0) {
                    rootView.findViewById<QMUILinearLayout>(R.id.ll_grab).visibility =
                        View.VISIBLE
                    rootView.findViewById<RelativeLayout>(R.id.ll_waite_ff).visibility =
                        View.VISIBLE
                    val bean = resultData[0]
                    tradeId = bean.businessId
                    rootView.findViewById<TextView>(R.id.ff_subtitle).text =
                        bean.content
                    val times = bean.closeTime - System.currentTimeMillis()
                    if (times > 0) {
                        startFfTimer(times)
                    } else {
                        rootView.findViewById<RelativeLayout>(R.id.ll_waite_ff).visibility =
                            View.GONE
                    }
                } else {
                    rootView.findViewById<RelativeLayout>(R.id.ll_waite_ff).visibility =
                        View.GONE
                    if (rootView.findViewById<RelativeLayout>(R.id.ll_waite_free).visibility == View.GONE) {
                        rootView.findViewById<QMUILinearLayout>(R.id.ll_grab).visibility =
                            View.GONE
                    }
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                rootView.findViewById<RelativeLayout>(R.id.ll_waite_ff).visibility =
                    View.GONE
            }
        })
    }

    /**
     * Cancels any running countdown so only one ever runs. Each second it shows the remaining
     * whole seconds through DateUtil.getTimeAdvLong. For example, 125000 ms remaining passes 125.
     * When the countdown ends, ffHide removes the card.
     */
    private fun startFfTimer(times: Long) {
        timer_ff?.cancel()
        timer_ff = null
        if (times <= 0L) {
            return
        }
        timer_ff = object : CountDownTimer(times, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                rootView.findViewById<AppCompatTextView>(R.id.tv_ff_pay).text = "剩余" +
                        DateUtil.getTimeAdvLong(
                            millisUntilFinished / 1000,
                            DateUtil.TIME_FORMAT_TWO
                        ).plus("秒")
            }

            override fun onFinish() {
                ffHide()
            }
        }.start()
    }

    /**
     * Also called after a receive attempt. It hides the paid card and the separator, and hides the
     * container only when the free card is already gone.
     */
    fun ffHide() {
        timer_ff?.cancel()
        timer_ff = null
        rootView.findViewById<RelativeLayout>(R.id.ll_waite_ff).visibility =
            View.GONE
        rootView.findViewById<View>(R.id.line_grab).visibility = View.GONE
        if (rootView.findViewById<RelativeLayout>(R.id.ll_waite_free).visibility == View.GONE) {
            rootView.findViewById<QMUILinearLayout>(R.id.ll_grab).visibility =
                View.GONE
        }
    }

    /**
     * Same lifecycle as startFfTimer, but each tick writes a fixed label instead of a countdown.
     * The timer's job here is to run freeHide at expiry.
     */
    private fun startFreeTimer(times: Long) {
        timer_free?.cancel()
        timer_free = null
        if (times <= 0L) {
            return
        }
        timer_free = object : CountDownTimer(times, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                rootView.findViewById<AppCompatTextView>(R.id.free_pay).text = "免费咨询" +
                                "限时免费接单"
            }

            override fun onFinish() {
                freeHide()
            }
        }.start()
    }

    /**
     * Counterpart of ffHide for the free card, checking the paid card before hiding the container.
     */
    fun freeHide() {
        timer_free?.cancel()
        timer_free = null
        rootView.findViewById<RelativeLayout>(R.id.ll_waite_free).visibility =
            View.GONE
        rootView.findViewById<View>(R.id.line_grab).visibility = View.GONE
        if (rootView.findViewById<RelativeLayout>(R.id.ll_waite_ff).visibility == View.GONE) {
            rootView.findViewById<QMUILinearLayout>(R.id.ll_grab).visibility =
                View.GONE
        }
    }

    /**
     * Posts businessId as an Int. A true result opens the success dialog for type 0 and hides the
     * card. False only closes the loading dialog. A failure also hides the card.
     */
    private fun receiveFreeOrder() {
        loadingDialog?.show()
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        root.addProperty("businessId", businessId.toInt())
        root.addProperty("businessType", 1)
        http.postWithJson("receive", root, object : HttpResult<Boolean>() {
            override fun OnSuccess(data: Boolean?, msg: String?) {
                loadingDialog?.dismiss()
                if (data == true) {
                    showSuccessDialog(0)
                    freeHide()
                }

            }

            override fun OnFail(code: Int, msg: String?) {
                loadingDialog?.dismiss()
                freeHide()
            }
        })
    }

    /**
     * Posts tradeId as a string. The flow matches receiveFreeOrder, with dialog type 1 and ffHide.
     */
    private fun receiveOrder() {
        loadingDialog?.show()
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        root.addProperty("businessId", tradeId)
        root.addProperty("businessType", 1)
        http.postWithJson("receiveOrder", root, object : HttpResult<Boolean>() {
            override fun OnSuccess(data: Boolean?, msg: String?) {
                loadingDialog?.dismiss()
                if (data == true) {
                    showSuccessDialog(1)
                    ffHide()
                }

            }
            override fun OnFail(code: Int, msg: String?) {
                loadingDialog!!.dismiss()
                ffHide()
            }
        })
    }

    /**
     * The dialog cannot be cancelled. The serve button reads businessId or tradeId when it is
     * clicked. Type 0 opens LocalConsultChat with questionId, and any other type opens ConsultChat
     * with tradeId.
     */
    private fun showSuccessDialog(type: Int) {
        val builder =
            CustomDialog(
                context as Activity,
                true,
                false
            )
        builder.setTitle("抢单成功")
        builder.setContentMsg("抢单成功，请尽快服务，若超时未响应订单将指派给其他律师。")
        builder.setCancleable(false)
        builder.setPositiveButton(
            "立即服务"
        ) {
            if (type == 0) {
                activity?.startActivity(
                    Intent(
                        activity,
                        LocalConsultChat::class.java
                    ).putExtra("questionId", businessId.toInt())
                )
            } else {
                activity?.startActivity(
                    Intent(activity, ConsultChat::class.java).putExtra("tradeId", tradeId)
                )
            }
            builder.dismiss()

        }
        builder.show()
    }


    /**
     * Sends the stored lawyerId as a string. Success replaces info for later ShareDialog use, and
     * failure keeps the previous value.
     */
    private fun queryDetail() {
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        root.addProperty("lawyerId", SpUtil.Obtain("lawyerId", 0).toString())
        http.postWithJson("detail", root, object : HttpResult<MyInfoBean>() {
            override fun OnSuccess(result: MyInfoBean, msg: String?) {
                info = result
                return
            }

            override fun OnFail(code: Int, msg: String?) {

            }
        })
    }

    /**
     * Both callbacks then call getCanReceivingDispatchLogCount. That call must run after this one,
     * because it adds waitReceiveCount to its own count to rewrite the same assistant counter. A
     * zero count shows "-".
     */
    private fun getQuestionCount() {
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        http.postWithJson(
            "getQuestionCount",
            root,
            object : HttpResult<CountBean>() {
                override fun OnSuccess(result: CountBean, msg: String?) {
                    result.let {
                        waitReceiveCount = it.waitReceiveCount
                        if (waitReceiveCount == 0) {
                            rootView.findViewById<AppCompatTextView>(
                                R.id.assistant_count
                            ).text = "待抢单:  -"
                        } else {
                            rootView.findViewById<AppCompatTextView>(
                                R.id.assistant_count
                            ).text = "待抢单:  $waitReceiveCount"
                        }
                        inProgressCount = it.inProgressCount
                        if (it.inProgressCount == 0) {
                            rootView.findViewById<AppCompatTextView>(
                                R.id.waite_count
                            ).text = "服务中:  -"
                        } else {
                            rootView.findViewById<AppCompatTextView>(
                                R.id.waite_count
                            ).text = "服务中:   ${it.inProgressCount}"
                        }
                    }
                    getCanReceivingDispatchLogCount()
                }

                override fun OnFail(code: Int, msg: String?) {
                    rootView.findViewById<AppCompatTextView>(
                        R.id.assistant_count
                    ).text = "待抢单:  -"
                    rootView.findViewById<AppCompatTextView>(
                        R.id.waite_count
                    ).text = "服务中:  -"
                    getCanReceivingDispatchLogCount()
                }

            })
    }

    /**
     * For example, waitReceiveCount 2 and num 3 shows 5, and both at 0 shows "-". A failure writes
     * "-" only when the sum of the stored counts is zero, otherwise it leaves the text set by
     * getQuestionCount.
     */
    private fun getCanReceivingDispatchLogCount() {
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        http.postWithJson(
            "getCanReceivingDispatchLogCount",
            root,
            object : HttpResult<Int>() {
                override fun OnSuccess(num: Int, msg: String?) {
                    num.let {
                        freeReceiveCount = num
                        if (freeReceiveCount + waitReceiveCount == 0) {
                            rootView.findViewById<AppCompatTextView>(
                                R.id.assistant_count
                            ).text = "待抢单:  -"
                        } else {
                            rootView.findViewById<AppCompatTextView>(
                                R.id.assistant_count
                            ).text = "待抢单:  ${num + waitReceiveCount}"
                        }
                    }


                }

                override fun OnFail(code: Int, msg: String?) {
                    if (waitReceiveCount + freeReceiveCount == 0) {
                        rootView.findViewById<AppCompatTextView>(
                            R.id.assistant_count
                        ).text = "待抢单:  -"
                    }
                }

            })
    }




    /**
     * When signed out it writes "-" first but still sends the request. The guide dialog appears at
     * most once: only while the tab is visible and the stored showGuideNews flag is not yet true.
     * The flag is saved before show.
     */
    private fun getFreeWaitCount() {
        if (loginToken.isEmpty()) {
            rootView.findViewById<AppCompatTextView>(
                R.id.free_count
            ).text = "待解答:  -"
        }
        val http = RxHttp(activity)
        addLifecycle(http)
        val root = JsonObject()
        http.postWithJson(
            "getFreeWaitCount",
            root,
            object : HttpResult<Int>() {
                override fun OnSuccess(num: Int, msg: String?) {
                    if (num == 0) {
                        rootView.findViewById<AppCompatTextView>(
                            R.id.free_count
                        ).text = "待解答:  -"
                    } else {
                        rootView.findViewById<AppCompatTextView>(
                            R.id.free_count
                        ).text = "待解答:  $num"
                    }
                    if (isVisibleNews && SpUtil.Obtain(
                            "showGuideNews",
                            false
                        ) != true
                    ) {
                        if (guidDialog == null) {
                            // The dialog is built with the count from the first eligible response
                            // and reused as it is afterwards.
                            guidDialog = GuideNewsDialog(context!!, num)
                        }
                        SpUtil.Save("showGuideNews", true)
                        guidDialog?.show()
                    }

                }

                override fun OnFail(code: Int, msg: String?) {
                    rootView.findViewById<AppCompatTextView>(
                        R.id.free_count
                    ).text = "待解答:  -"
                }

            })
    }

    /**
     * Permission-granted hook that saves the image.
     */
    internal fun storage() {
        savePic()
    }

    /**
     * Rationale hook that lets the pending permission request continue without prompting the user.
     */
    internal fun showStorage(request: PermissionRequest) {
        request.proceed()
    }

    /**
     * When permission is denied or never-ask is set, both hooks open the same settings dialog,
     * labelled with a fixed save-file text.
     */
    internal fun showDenied() {
        PermissionCheckUtils.showSettingDialog(context as Activity,"保存文件")

    }

    fun onShareNeverAskAgain() {
        PermissionCheckUtils.showSettingDialog(context as Activity,"保存文件")
    }

    /**
     * A null mBitmap skips the save and shows the failure toast. Otherwise the image goes through
     * QRCodeUtil.saveImageToGallery2 and a success toast follows.
     */
    private fun savePic() {
        mBitmap?.let {
            QRCodeUtil.saveImageToGallery2(context as Activity, it)
            showToast("已保存到相册")
        } ?: showToast("保存失败")
    }

}
