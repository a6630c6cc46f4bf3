/*
 * Main tabbed screen that hosts three fragments in a non-swiping ViewPager, switched by bottom
 * radio buttons, and restyles the status bar for each page. onCreate runs its setup in a fixed
 * order: views, deep-link forwarding, the ad dialog request, logout of old versions, startup
 * prompts, the red-envelope schedule request and the grey-mode config request. EventBus
 * subscriptions, registered in onCreate and unregistered in onDestroy, drive order pop-ups, the
 * badge dot, tab changes and logout flows. The red-envelope schedule is kept in a field and cached
 * as JSON in preferences. The companion flags are shared by every Home instance.
 */
package com.ls365.lvtu.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import app.eeui.framework.extend.module.eeuiBase

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gyf.barlibrary.ImmersionBar
import com.ls365.lvtu.R
import com.ls365.lvtu.Interface.WebHttpCall
import com.ls365.lvtu.Receiver.TimeChangeReceiver
import com.ls365.lvtu.adapter.ViewPagerAdapters
import com.ls365.lvtu.base.PushOrderBean
import com.ls365.lvtu.bean.AppAdBean
import com.ls365.lvtu.bean.RedPaperTimeBean
import com.ls365.lvtu.common.NoSlidingViewPager
import com.ls365.lvtu.dialog.AdDialog
import com.ls365.lvtu.dialog.CertifyDialog
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.OrderDialog
import com.ls365.lvtu.dialog.RedEnvelopesDialog
import com.ls365.lvtu.dialog.SystemMsgSettingDialog
import com.ls365.lvtu.event.AuthEvent
import com.ls365.lvtu.event.BaseEvent
import com.ls365.lvtu.event.LinkEvent
import com.ls365.lvtu.event.PushEvent
import com.ls365.lvtu.event.RedDotEvent
import com.ls365.lvtu.event.RedPaperEvent
import com.ls365.lvtu.event.TabChangeEvent
import com.ls365.lvtu.event.UpdateEvent
import com.ls365.lvtu.fragment.Mine
import com.ls365.lvtu.fragment.News
import com.ls365.lvtu.fragment.Tool
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.WebHttp
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.utils.ActivityManagerUtil
import com.ls365.lvtu.utils.AlerterUtil
import com.ls365.lvtu.utils.AuthUtils
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.DealActivityJumpUtil
import com.ls365.lvtu.utils.LoginUtil
import com.ls365.lvtu.utils.MyUMLinkListener
import com.ls365.lvtu.utils.PermissionCheckUtils
import com.ls365.lvtu.utils.RomUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.UpDataUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.umlink.MobclickLink

import java.util.Calendar

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import q.rorbin.badgeview.QBadgeView

/**
 * Implements View.OnClickListener so the three tab radio buttons route their clicks into onClick.
 */
class Home : AppCompatActivity(), View.OnClickListener {

    /**
     * The order pop-up that is currently shown. showOrderDialog replaces it, onDestroy dismisses
     * it, and showSystemSetting checks it so the two dialogs do not stack.
     */
    private var dialog: OrderDialog? = null

    /**
     * Created on the first in-window ad response and reused after that, so repeated responses show
     * the same dialog instance.
     */
    private var adDialog: AdDialog? = null

    /**
     * Fragments in tab order News, Tool, Mine. These indices are the page positions that dealTab
     * and the page listener switch on.
     */
    private var homeFragments: MutableList<Fragment>? = null

    /**
     * Assigned only in dealCertify; dismissed in onDestroy.
     */
    private var certifyDialog: CertifyDialog? = null

    /**
     * True while the remote config's endTime is still in the future. The page listener reads it so
     * that only page 0 is greyed after a page change.
     */
    private var isGray = false

    /**
     * Skips the red-envelope check on the first onResume, because onCreate already starts it
     * through getRedPaperTimeTask, whose success callback runs the check.
     */
    private var isFirstResume = true

    /**
     * Reloaded from the "CouponTime" preference before each comparison. An envelope shows only if
     * this value is earlier than the active window's start.
     */
    private var lastShowRedPaperTime = 0L

    private var oldTab = 0

    /**
     * Reread from preferences on every onResume; -1 when the key is absent.
     */
    private var authStatus = -1

    /**
     * Schedule entries in list order. Each entry's window is timeStamp up to timeStamp + duration.
     * Filled from the network or from the cached JSON.
     */
    private var redPaperTimeArray: List<RedPaperTimeBean>? = null

    private var systemSettingDialog: SystemMsgSettingDialog? = null

    /**
     * The notNull delegate throws if this is read before it is first assigned.
     * showRedEnvelopesDialog assigns it on entry, before any read.
     */
    private var currentTime by Delegates.notNull<Long>()

    /**
     * Created and bound to the bottom group lazily, on the first RedDotEvent.
     */
    private var badge: QBadgeView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(getLayoutId())
        // Subscriber methods below only receive events after this call. onDestroy pairs it with
        // unregister.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this@Home)
            .statusBarColor("#F8F8F8")
            .statusBarDarkFont(true)
            .init()
        initViews()
        getJsPassData()
        dealAdDialog()
        dealOldVersion() //处理旧版登录状态跳转到新版问题
        initData()

        // Any exception from registering the receiver is swallowed. onDestroy mirrors this with a
        // guarded unregister.
        try {
            TimeChangeReceiver.registerReceiver(this)
        } catch (e: Exception) {

        }
        // On success the request calls showRedEnvelopesDialog. That is how the first envelope
        // check happens, since the first onResume skips it.
        getRedPaperTimeTask()

        // Restyles the status bar for every page selection, including programmatic setCurrentItem
        // calls from dealTab and the event handlers. These colours match the ones dealTab sets for
        // the same index.
        findViewById<NoSlidingViewPager>(R.id.home_viewpager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                override fun onPageSelected(position: Int) {
                    when (position) {
                        1 -> {
                            ImmersionBar.with(this@Home)
                                .statusBarColor("#F7F8FA")
                                .statusBarDarkFont(true)
                                .statusBarColorTransform(R.color.white)
                                .navigationBarColorTransform(R.color.white)
                                .init()
                        }
                        2 -> {
                            ImmersionBar.with(this@Home)
                                .statusBarColor("#DAF7F4")
                                .statusBarDarkFont(true)
                                .statusBarColorTransform(R.color.white)
                                .navigationBarColorTransform(R.color.white)
                                .init()
                        }
                        else -> {
                            ImmersionBar.with(this@Home)
                                .statusBarColor("#F8F8F8")
                                .statusBarDarkFont(true)
                                .statusBarColorTransform(R.color.white)
                                .navigationBarColorTransform(R.color.white)
                                .init()
                        }
                    }
                    // In grey mode, saturation 0 is applied only on page 0. Other pages reset the
                    // matrix to identity and draw in colour. The filter is applied through a
                    // hardware layer paint on the whole decor view.
                    if (isGray) {
                        val decorView: View = window.decorView
                        val mPaint = Paint()
                        val cm = ColorMatrix()
                        if (position == 0) {
                            cm.setSaturation(0f)
                        } else {
                            cm.reset()
                        }
                        val f = ColorMatrixColorFilter(cm)
                        mPaint.colorFilter = f
                        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint)
                    }
                }
            })

        // Requested last. Until its response arrives isGray stays false and nothing is greyed.
        getJsonSet()


    }

    /**
     * Applies the same window-wide filter as the page listener, but regardless of the current
     * page. If it is called with true while page 1 is showing, the whole window stays grey until
     * the next page change resets it.
     */
    private fun setGaray(isSet: Boolean) {
        val decorView: View = window.decorView
        val mPaint = Paint()
        val cm = ColorMatrix()
        if (isSet) {
            cm.setSaturation(0f)
        } else {
            cm.reset()
        }
        val f = ColorMatrixColorFilter(cm)
        mPaint.colorFilter = f
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint)
    }

    /**
     * Fetches the grey-mode config and sets isGray and the window filter from its endTime field.
     * The current time in milliseconds is appended as a query parameter, so every request URL is
     * distinct.
     */
    fun getJsonSet() {
        WebHttp(this).get(
            "https://dist.company.example/release/app-work/grayscaleConfig.json?time=${System.currentTimeMillis()}",
            object : WebHttpCall {
                override fun OnSuccess(result: String) {
                    val gson = Gson()
                    // The response is parsed into a fastjson JSONObject through the Gson type
                    // token. A response without an endTime key leaves the grey state unchanged.
                    var versionInfo: JSONObject = gson.fromJson(
                        result, VersionInfoTypeToken().type
                    )

                    if (versionInfo.containsKey("endTime")) {
                        val end =
                            DateUtil.stringToLong(versionInfo.getString("endTime"), "yyyy-MM-dd HH:mm")
                        val current = System.currentTimeMillis()


                        // endTime uses the "yyyy-MM-dd HH:mm" format. While now is before it, grey
                        // mode is on; from that minute on it is switched off.
                        if (current < end) {
                            isGray = true
                            setGaray(true)
                        } else {
                            isGray = false
                            setGaray(false)
                        }
                    }


                }

                // Failures are ignored, so grey mode keeps its default of off.
                override fun OnFail(error: String) {
                }
            })
    }

    /**
     * 接收H5传递过来的参数
     */
    private fun getJsPassData() {
        // Only a launch URI with host "weblvtu" and a weburl query parameter is forwarded, to
        // ShowWebInfo, with the URL passed through DealActivityJumpUtil.dealUrl. Home stays
        // underneath that screen; any other URI is ignored.
        val data: Uri? = this.intent.data
        if (data != null) {
            val weburl = data.getQueryParameter("weburl")            //url
            val host = data.host
            if (host.equals("weblvtu") && weburl != null) {
                val intent = Intent(this, ShowWebInfo::class.java)
                this.startActivity(intent.putExtra("url", DealActivityJumpUtil.dealUrl(weburl!!)))

                return
            }
        }
    }

    private fun dealOldVersion() {
        // 0 is the default when the key has never been stored. In that case no logout happens.
        val version = SpUtil.Obtain(this, "appOldVersion", 0) as Int
        if (version != 0) {
            // A stored value below 68 unbinds push, clears login data and opens Login with type 1.
            // For example, stored 60 logs out, while stored 100 does nothing.
            if (version < 68) {
                LoginUtil.unBindPush(this)
                LoginUtil.clearData(this)
                val intent = Intent(this, Login::class.java)
                this.startActivity(intent.putExtra("type", 1))
            }
        }
        // Always overwritten with 142, so the logout branch runs at most once per stored old
        // value.
        SpUtil.Save(this, "appOldVersion", 142 as Int)
    }


    /**
     * Dismisses the dialogs that are attached to this activity before it is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (dialog != null) {
            dialog!!.dismiss()
        }
        if (adDialog != null) {
            adDialog!!.dismiss()
        }
        if (certifyDialog != null) {
            certifyDialog!!.dismiss()
        }
        super.onDestroy()
        try {
            TimeChangeReceiver.unRegisterReceiver(this)
        } catch (e: Exception) {
        }
    }

    /**
     * With a non-empty loginToken it shows the certification dialog, whose look callback switches
     * to page 1. Without a token it opens Login instead.
     */
    private fun dealCertify() {    //处理实名认证
        if (SpUtil.Obtain(this, "loginToken", "").toString().isNotEmpty()) {
            certifyDialog = CertifyDialog(this)
            certifyDialog!!.toCertify(object : CertifyDialog.DialogCallBack {
                override fun look() {
                    ImmersionBar.with(this@Home)
                        .statusBarColor(R.color.colorPrimary)
                        .statusBarDarkFont(true)
                        .init()
                    findViewById<NoSlidingViewPager>(R.id.home_viewpager).setCurrentItem(1)
                    var map = HashMap<String, String>()
                    map["type"] = "视界"
                }
            })
            certifyDialog!!.show()
        } else {
            val intent = Intent(this, Login::class.java)
            this.startActivity(intent)
        }
    }


    /**
     * After the first resume, every return to Home rechecks whether an envelope window is active.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        } else {
            showRedEnvelopesDialog()
        }
        authStatus = SpUtil.Obtain("authStatus", -1) as Int
    }


    override fun onPause() {
        super.onPause()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }


    private fun getLayoutId(): Int {
        return R.layout.activity_home
    }


    /**
     * offscreenPageLimit 2 keeps both other pages alive from any position, so all three fragments
     * are retained.
     */
    private fun initViews() {
        var fragmentPagerAdapter = ViewPagerAdapters(supportFragmentManager, getHomeFragments())
        findViewById<NoSlidingViewPager>(R.id.home_viewpager).adapter = fragmentPagerAdapter
        findViewById<NoSlidingViewPager>(R.id.home_viewpager).offscreenPageLimit = 2
        findViewById<RadioButton>(R.id.radio_news).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_tool).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_mine).setOnClickListener(this)
    }

    private fun initData() {
        dealTabbarIcon()
        val isAgree = SpUtil.Obtain(this, "isAgreePolicy", false) as Boolean
        if (isAgree) {
            // Cloud app data is only requested after the stored policy agreement flag is true.
            eeuiBase.cloud.appData(false)
        }
        showSystemSetting()
        checkNotifySetting()
        val isFirstInstall = SpUtil.Obtain(this, "isFirstInstall", true) as Boolean
        // Install params are requested after a 300 ms delay on GlobalScope. The flag is cleared
        // immediately, so this branch runs only on the first launch.
        if (isFirstInstall) {
            //打开应用走install
            GlobalScope.launch {
                delay(300)
                MobclickLink.getInstallParams(this@Home, MyUMLinkListener(this@Home))
            }
            SpUtil.Save(this, "isFirstInstall", false)

        } else {
            val needOpenLink = SpUtil.Obtain(this, "needOpenLink", false) as Boolean
            // needOpenLink and linkUriStr are read here. When the flag is set and the stored URI
            // is non-null, the link is handled and the flag is cleared.
            if (needOpenLink) {
                //打开应用走open
                val linkUri = SpUtil.Obtain(this, "linkUriStr", "") as String? //open打开URI
                linkUri?.let {
                    MobclickLink.handleUMLinkURI(this, Uri.parse(linkUri), MyUMLinkListener(this))
                }

                SpUtil.Save(this, "needOpenLink", false)
            }
        }
    }


    /**
     * 底部tabbar年样式处理
     */
    private fun dealTabbarIcon() {
        // Replaces the tab icons and text colours only while the current time lies in the fixed
        // millisecond window. The upper bound is exclusive, so the window ends after the listed
        // end value. Outside the window the layout's own icons remain.
        var currentTime = System.currentTimeMillis()
        if (1790784000000L <= currentTime && currentTime < 1793462400001L) {
            setDrawIcon(R.drawable.tab_news_year, findViewById(R.id.radio_news))
            setDrawIcon(R.drawable.tab_tool_year, findViewById(R.id.radio_tool))
            setDrawIcon(R.drawable.tab_my_year, findViewById(R.id.radio_mine))
        }
    }

    /**
     * setCompoundDrawables does not size the drawable, so its bounds are set to its minimum size
     * first. The drawable goes on the top side. A missing resource throws at the !! call.
     */
    private fun setDrawIcon(drawId: Int, btn: RadioButton) {
        var drawable = ContextCompat.getDrawable(this, drawId)
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        btn.setCompoundDrawables(null, drawable, null, null)
        var csl = ContextCompat.getColorStateList(this, R.drawable.tab_color_year)
        btn.setTextColor(csl)
    }

    /**
     * The day of the month is saved before the dialog opens. The prompt therefore appears at most
     * once per day number while notifications stay disabled, whatever the user picks.
     */
    private fun checkNotifySetting() {
        val isNotifyOpen = NotificationManagerCompat.from(this).areNotificationsEnabled()
        val day: Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val lastShowSetting = SpUtil.Obtain(this, "notifyShowDay", 0) as Int
        if (!isNotifyOpen && lastShowSetting != day) {
            SpUtil.Save(this, "notifyShowDay", day)
            val customDialog = CustomDialog(this)
            customDialog.setTitle("权限提示")
            customDialog.setContentMsg("还没有开启通知权限，点击去开启")
            customDialog.setNegativeButton(
                "取消"
            ) {
                customDialog.dismiss()
            }
            customDialog.setPositiveButton(
                "确定"
            ) {
                customDialog.dismiss()
                PermissionCheckUtils.toNotifySetting(this)
            }
            customDialog.show()
        }
    }

    /**
     * Runs only while the isFirstSetting flag is true and RomUtil.checkUrlRom returns a non-empty
     * URL.
     */
    private fun showSystemSetting() {
        val needSettingDialog = SpUtil.Obtain(this, "isFirstSetting", true) as Boolean
        if (needSettingDialog) {
            val url: String = RomUtil.checkUrlRom()
            if (url.isNotEmpty()) {
                // If an order dialog is showing, it returns before clearing the flag, so the
                // prompt is tried again the next time initData runs.
                if (dialog?.isShowing == true) {
                    return
                }
                systemSettingDialog = SystemMsgSettingDialog(this)
                systemSettingDialog?.show()
                // The flag is cleared only after the dialog has been shown, which makes the prompt
                // one-time.
                SpUtil.Save(this, "isFirstSetting", false)
            }
        }
    }

    /**
     * The order of the add calls fixes the page indices 0, 1 and 2.
     */
    private fun getHomeFragments(): MutableList<Fragment>? {
        homeFragments = ArrayList()

        homeFragments!!.add(News.newInstance())
        homeFragments!!.add(Tool.newInstance())
        homeFragments!!.add(Mine.newInstance())

        return homeFragments
    }

    /**
     * Maps each tab radio button to its page index.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.radio_news -> {
                dealTab(0)

            }
            R.id.radio_tool -> {
                dealTab(1)

            }
            R.id.radio_mine -> {
                dealTab(2)

            }
        }
    }


    /**
     * Moves the task to the background instead of finishing, so Home stays alive.
     */
    override fun onBackPressed() {
        moveTaskToBack(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authEvent(bean: AuthEvent) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun redPaperEvent(bean: RedPaperEvent) {
        showRedEnvelopesDialog()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateEvent(bean: UpdateEvent) {
        PermissionCheckUtils.checkInstallPermission(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dotEvent(bean: RedDotEvent) {
        bottomRedDotDeal(bean.number)
    }

    /**
     * Resets to the first tab and sets the radio state by hand, because setCurrentItem does not
     * update the radio buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dotEvent(bean: TabChangeEvent) {
        findViewById<NoSlidingViewPager>(R.id.home_viewpager).setCurrentItem(0)
        findViewById<RadioButton>(R.id.radio_news).isChecked = true
        findViewById<RadioButton>(R.id.radio_mine).isChecked = false
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderEvent(bean: PushOrderBean) {
        // Posted before the checks below, for other subscribers. This class's pushEvent does not
        // handle type 66.
        EventBus.getDefault().post(PushEvent(66))
        // Shown when serviceType is 3, qType is 0 or 1, or closeTime is still ahead. For example,
        // qType 2 and serviceType 1 with closeTime 10 s ahead is shown; once closeTime has passed
        // it is dropped.
        if (bean.serviceType == 3 || bean.qType == 1 || (bean.closeTime - System.currentTimeMillis()) > 0 || bean.qType == 0) {
            // On page 0 a modal order dialog is shown. On the other pages a banner from
            // AlerterUtil is shown instead.
            if (findViewById<NoSlidingViewPager>(R.id.home_viewpager).currentItem == 0) {
                showOrderDialog(bean)
            } else {
                var alerterUtil = AlerterUtil()
                alerterUtil.showTradeAlerter(this, bean)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushEvent(event: PushEvent) {
        // Only types 1, 4 and 5 act. Other types, including the 44, 66 and 99 posted from this
        // class, are ignored here.
        when (event.type) {
            1 -> {  //账号在异地登录
                LoginUtil.clearData(this)
                // Type 99 is posted for other subscribers; this handler takes no action on it.
                EventBus.getDefault().post(PushEvent(99))
                showExitDialog(event.str)
            }
            4 -> {  //登录失效
                val intent = Intent(this, Login::class.java)
                startActivity(intent)
                finish()
            }
            5 -> {
                AuthUtils.jump()
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showCard(bean: LinkEvent) {
        // Only state 1 acts. num is 1-based, so num 3 selects page 2.
        if (bean.state == 1) {
            if (bean.action == "showPersonalCard") {
                findViewById<RadioButton>(R.id.radio_mine).isChecked = true
            }
            dealTab(bean.num - 1)
        }
    }

    /**
     * Sets the status bar colour and the page, then sends an analytics event for tabs 1 and 2.
     * Values outside 0 to 2 do nothing. setCurrentItem also triggers the page listener, which
     * reapplies the bar colour with its colour transforms.
     */
    fun dealTab(num: Int) {
        when (num) {
            0 -> {    //首页
                ImmersionBar.with(this@Home)
                    .statusBarColor("#F8F8F8")
                    .statusBarDarkFont(true)
                    .init()
                findViewById<NoSlidingViewPager>(R.id.home_viewpager).setCurrentItem(0)
                var map = HashMap<String, String>()
                map["type"] = "律图"
            }

            1 -> {    //工具
                ImmersionBar.with(this@Home)
                    .statusBarColor("#F7F8FA")
                    .statusBarDarkFont(true)
                    .init()
                findViewById<NoSlidingViewPager>(R.id.home_viewpager).setCurrentItem(1)
                var map = HashMap<String, String>()
                map["type"] = "工具"
                MobclickAgent.onEvent(this, "HeadTabClick", map)
            }
            2 -> {  //我的
                ImmersionBar.with(this@Home)
                    .statusBarColor("#DAF7F4")
                    .statusBarDarkFont(true)
                    .init()
                findViewById<NoSlidingViewPager>(R.id.home_viewpager).setCurrentItem(2)
                var map = HashMap<String, String>()
                map["type"] = "我的"
                MobclickAgent.onEvent(this, "HeadTabClick", map)
                // While showFirstGuide is false, every switch to tab 2 posts BaseEvent(99).
                if (SpUtil.Obtain("showFirstGuide", false) == false) {
                    EventBus.getDefault().post(BaseEvent(99))
                }
            }
        }
    }

    /**
     * Dismisses any previous order dialog first, so only one is open at a time.
     */
    private fun showOrderDialog(pushOrderBean: PushOrderBean) {
        if (dialog != null) {
            dialog!!.dismiss()
        }
        dialog = OrderDialog(
            this, pushOrderBean
        )
        dialog!!.show()

    }

    /**
     * Shows the red-envelope dialog for the first schedule window that contains now. It also
     * handles the link-launched variant. The schedule comes from memory first, then from the
     * cached JSON if that parses as an array; otherwise it is fetched and this method returns,
     * since the fetch callback calls it again.
     */
    private fun showRedEnvelopesDialog() {
        currentTime = System.currentTimeMillis()
        var showStartTime = 0L

        if (redPaperTimeArray.isNullOrEmpty()) {
            val redPaperTimeArrayStr = SpUtil.Obtain(this, "redPaperTimeArray", "") as String
            if (!TextUtils.isEmpty(redPaperTimeArrayStr)) {
                if (JSON.parse(redPaperTimeArrayStr) is JSONArray) {
                    redPaperTimeArray =
                        JSON.parseArray(redPaperTimeArrayStr, RedPaperTimeBean::class.java)
                } else {
                    getRedPaperTimeTask()
                    return
                }
            } else {
                getRedPaperTimeTask()
                return
            }
        }
        // An empty schedule stops here. The link branch below therefore always has at least one
        // entry to index.
        if (redPaperTimeArray.isNullOrEmpty()) {
            return
        }
        // only the first entry whose time window contains now is handled
        run loop@{
            redPaperTimeArray!!.forEachIndexed { index, it ->
                if (currentTime >= it.timeStamp) {
                    // For example, entries at 1000 and 2000, each with duration 500: now 1200
                    // matches the first entry, and showStartTime becomes 2000. Now 1700 matches
                    // neither, and no dialog is shown from the loop.
                    if (currentTime - it.timeStamp < it.duration) {
                        if (index < redPaperTimeArray!!.size - 1) {
                            showStartTime = redPaperTimeArray!![index + 1].timeStamp
                        }
                        lastShowRedPaperTime = SpUtil.Obtain("CouponTime", lastShowRedPaperTime) as Long
                        if (lastShowRedPaperTime < it.timeStamp) {
                            // isDialogShowing is shared by all instances. It is set here but never
                            // cleared in this class, so the loop shows the dialog only while it is
                            // false.
                            if (!isDialogShowing) {
                                isDialogShowing = true
                                // The last entry has no following start time, so its dialog is
                                // built without one.
                                if (index == redPaperTimeArray!!.size - 1) {
                                    RedEnvelopesDialog(this).show()
                                } else {
                                    RedEnvelopesDialog(
                                        this, showStartTime
                                    ).show()
                                }
                            }
                        }
                        // Leaves only the run block, so the link check below still runs.
                        return@loop
                    }
                }
            }
        }
        //判断umlink进入
        if (!isDialogShowing && isUMlinkRefresh) {
            val params: HashMap<String, Any>? =
                intent.getSerializableExtra("params") as HashMap<String, Any>?
            params?.run {
                val action = JSONObject(params).getString("action")
                when (action) {
                    "7thAnniversaryRedPacket" -> {
                        isUMlinkRefresh = false
                        isDialogShowing = true
                        // Before the first window starts, that window's start time is passed in;
                        // otherwise showStartTime keeps its earlier value. The third argument true
                        // selects the link variant.
                        if (currentTime < redPaperTimeArray!![0].timeStamp) {   //没到活动开始时间
                            showStartTime = redPaperTimeArray!![0].timeStamp
                        }
                        RedEnvelopesDialog(this@Home, showStartTime, true).show()
                    }
                    "showPersonalCard" -> {
                    }
                }
                // Returns whenever params is present, whatever the action.
                return
            }
        }
    }

    /**
     * Parses the schedule, runs the envelope check, then caches the raw JSON. A failed request is
     * not retried.
     */
    private fun getRedPaperTimeTask() {
        WebHttp(this).get(Config.REDPAPERURL, object : WebHttpCall {
            override fun OnSuccess(result: String) {
                redPaperTimeArray = JSON.parseArray(
                    result, RedPaperTimeBean::class.java
                )
                showRedEnvelopesDialog()
                SpUtil.Save("redPaperTimeArray", result)
            }

            override fun OnFail(error: String) {

            }
        })
    }

    /**
     * 根据活动时间弹出弹框
     */
    private fun dealAdDialog() {
        WebHttp(this).get(Config.ACTIVITYURL, object : WebHttpCall {
            override fun OnSuccess(result: String) {
                // Only the first element of the array is used. An empty array ends the callback
                // with no dialog and no event.
                val parse = JsonParser().parse(result).asJsonArray
                if (parse.size() == 0) return
                // The element is serialized back to JSON and parsed into AppAdBean through the
                // type token.
                val bean = Gson().fromJson(
                    Gson().toJson(parse[0]), AppAdBeanTypeToken().type
                ) as AppAdBean

                val dateStr = DateUtil.longToString(
                    System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"
                )
                // Compares zero-padded "yyyy-MM-dd HH:mm:ss" strings, whose lexical order matches
                // time order when startime and endtime use the same format. Both bounds are
                // strict, so the exact start or end second does not count.
                if (dateStr > bean.startime && dateStr < bean.endtime) {
                    if (adDialog == null) {
                        adDialog = AdDialog(this@Home, bean)
                    }
                    adDialog!!.show()
                } else {
                    // Outside the window it posts type 44 with "hide" and the activity URL for
                    // other subscribers.
                    EventBus.getDefault().post(PushEvent(44, "hide", bean.activityUrl, "", 0f, 0f))
                }
            }

            override fun OnFail(error: String) {
            }
        })
    }


    /**
     * Draws an empty-text badge, shown as a plain dot, anchored to the whole bottom group.
     * dealBadgeOffset shifts it horizontally over the first tab.
     */
    private fun bottomRedDotDeal(number: Int) {
        if (badge == null) {
            badge = QBadgeView(this)
            badge!!.bindTarget(findViewById<RadioGroup>(R.id.bottom_group))
        }
        if (number != 0) {
            badge!!.setBadgeBackgroundColor(
                Color.parseColor("#E6484E")
            )
            badge!!.setBadgePadding(4F, true)
            badge!!.setGravityOffset(dealBadgeOffset(), 5F, false)
            badge!!.badgeGravity = Gravity.START or Gravity.TOP
            badge!!.setShowShadow(false)
            badge!!.setBadgeText("")
        } else {
            badge!!.hide(false)
        }
    }

    /**
     * The offset is width/8 + iconWidth/4, using integer division. For example, a group width of
     * 1080 and an icon width of 72 give 135 + 18 = 153. Before layout the width is 0, so only the
     * icon term remains.
     */
    private fun dealBadgeOffset(): Float {
        var width = findViewById<RadioGroup>(R.id.bottom_group).width
        var drawables = findViewById<RadioButton>(R.id.radio_news).compoundDrawables
        if (drawables.isNotEmpty()) {
            // Index 1 of compoundDrawables is the top drawable, the one set by setDrawIcon.
            var drawable = drawables[1]
            var intrinsicWidth = drawable.intrinsicWidth
            return (width / 8 + intrinsicWidth / 4).toFloat()
        }
        return 0F
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?,
    ) {
        super.onActivityResult(
            requestCode, resultCode, data
        )
        // Only request code 996 calls UpDataUtils.installApk; other results are ignored.
        if (requestCode == 996) {
            UpDataUtils.installApk(this)
        }
    }

    /**
     * 账号在异地登录
     */
    private fun showExitDialog(title: String?) {
        val currRunActivity = ActivityManagerUtil.getCurrRunActivity()
        if (currRunActivity == null) return
        val activity: Activity = currRunActivity.activity
        val customDialog = CustomDialog(activity)
        customDialog.setTitle("系统提示")
        customDialog.setContentMsg(title!!)
        customDialog.setCancleable(false)
        customDialog.setNegativeButton(
            "知道了"
        ) {
            customDialog.dismiss()
            // The button opens Login with type 1 and then destroys every other activity except
            // Login.
            val intent = Intent(activity, Login::class.java)
            startActivity(intent.putExtra("type", 1))
            ActivityManagerUtil.destroyOtherActivity(Login::class.java.name)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (dialog != null) {
                val window = dialog!!.window
                window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }
        } else {
            if (dialog != null) {
                val window = dialog!!.window
                window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            }
        }
        customDialog.show()
        // Push unbind and data clearing happen as soon as the dialog is shown, not when the button
        // is tapped.
        LoginUtil.unBindPush(activity)
        LoginUtil.clearData(activity)
    }

    /**
     * Static across all Home instances. This class only reads and clears isUMlinkRefresh and never
     * sets it to true.
     */
    companion object {
        var isDialogShowing = false

        var isUMlinkRefresh = false
    }
}
