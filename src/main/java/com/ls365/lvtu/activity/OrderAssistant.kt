/*
 * Hosts two order lists in a ViewPager, with the paid list (AllAssistantOrder) at index 0 and the
 * free list (AssistantOrderFree) at index 1. The header shows whether the user is online or
 * resting, and the bottom button either refreshes the current list or brings the user online.
 * initViews builds the pager and then requests "getSettings". On success, serviceInfo is stored,
 * and it drives the header badge, the bottom button, the nationwide-mode notice and the switch
 * flags cached through SpUtil. Status changes go through SetCooperStatusDialog and then
 * updateLawyerOrderReceivingState, which posts "setLawyerReceiveOrderStatus". Until the first
 * successful fetch, serviceInfo is null, so the status dialog and the paid-tab bottom button do
 * nothing.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.CountDownTimer
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.gyf.barlibrary.ImmersionBar
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.MyFragmentPagerAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.SetCooperStatusDialog
import com.ls365.lvtu.dialog.UpdateSettingDialog
import com.ls365.lvtu.event.SetOrderStateEvent
import com.ls365.lvtu.fragment.AllAssistantOrder
import com.ls365.lvtu.fragment.AssistantOrderFree
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.newBean.ServiceInfo
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.umeng.analytics.MobclickAgent

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_order_assistant.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderAssistant : BaseActivity() {
    /**
     * The order here is load-bearing: onClick casts index 0 to AllAssistantOrder and index 1 to
     * AssistantOrderFree. The tab titles in initViews are matched to these indexes.
     */
    private val dataFragment: MutableList<BaseFragment> = mutableListOf()
    private var myAdapter: MyFragmentPagerAdapter? = null
    var statusBarView: View? = null

    /**
     * Null until getSettings succeeds; afterwards topStateChange and baseEvent change its fields
     * in place.
     */
    private var serviceInfo: ServiceInfo? = null

    /**
     * Built once in initPopup and reused on every tap of right_icon.
     */
    private var pop: QMUIPopup? = null
    /**
     * Auto-dismiss timer for pop; it is replaced on each tap of right_icon and cancelled in
     * onDestroy.
     */
    private var timer: CountDownTimer? = null
    private var isCooperation = false
    override fun getLayoutId(): Int {
        return R.layout.activity_order_assistant
    }

    override fun getContentView(): View {
        return viewpager
    }

    override fun initViews() {
        initTop()
        // Must be read before showLookDialog runs below, because that dialog is shown only when
        // this flag is true.
        isCooperation = SpUtil.Obtain(this, "isCooperation", false) as Boolean
        dataFragment.addAll(
            mutableListOf(
                AllAssistantOrder.newInstance(),
                AssistantOrderFree.newInstance(0)
            )
        )
        // Titles are matched to dataFragment by index.
        val list = arrayListOf("付费咨询待接单", "免费咨询待接单")
        myAdapter = MyFragmentPagerAdapter(dataFragment, list, supportFragmentManager)
        // A repeat count of -1 makes the Lottie animation loop with no end; initBottom only hides
        // or shows it.
        set_lottieAnimation.setRepeatCount(-1)
        set_lottieAnimation.playAnimation()
        // Closing stores hasShow as false, so blackPop's first condition fails on later fetches.
        // After that the notice reappears only when the nationwide flag differs from the saved
        // nativeState, or when a SetOrderStateEvent arrives.
        close_this_dialog.setOnClickListener {
            dialog_notice.visibility = View.GONE
            image_triangle.visibility = View.GONE
            SpUtil.Save("hasShow", false)
        }
        // The adapter is attached before initContent sets currentItem from the intent, so the
        // chosen page exists.
        viewpager.adapter = myAdapter
        showLookDialog()
        // The request is asynchronous. The header, the bottom button and the notice keep their
        // layout defaults until its success callback runs.
        lawyerGetSettingsV1()
        initPopup()
        initContent()

    }

    /**
     * One-time dialog: isFirstLook defaults to true and is saved as false only after the dialog is
     * shown. A user who is not cooperating never uses up the flag, so they still see the dialog
     * once after becoming cooperating.
     */
    private fun showLookDialog() {
        //显示更新
        val isFirstShow = SpUtil.Obtain("isFirstLook", true) as Boolean
        if (isFirstShow && isCooperation) {
            val dialog = UpdateSettingDialog(this)
            dialog.show()
            SpUtil.Save("isFirstLook", false)
        }

    }

    private fun initContent() {
        // The paid marker is set up front because ViewPager does not report the initial page 0
        // through onPageSelected. Only a later change of page calls tabSelect.
        paid_img.visibility = View.VISIBLE
        viewpager.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                tabSelect(position)
            }

        })
        // The "tab" extra is applied first, then the "params" JSON. When both carry a tab, the
        // JSON one wins: tab=1 with params {"tab":0} ends on page 0.
        if (intent != null && intent.hasExtra("tab")) {
            viewpager.currentItem = intent.getIntExtra("tab", 0)
        }
        // params.toString() is parsed as a JSON object; for example {"tab":1} opens the free list.
        val params: Serializable? = intent.getSerializableExtra("params")
        if (params != null && !TextUtils.isEmpty(params.toString())) {
            val jsonObject = JsonParser().parse(params.toString()).asJsonObject
            if (jsonObject.has("tab")) {
                val tabIndex = jsonObject["tab"].asInt
                viewpager.currentItem = tabIndex
            }
        }

    }

    /**
     * Position 0 highlights the paid tab; every other position is treated as the free tab.
     */
    private fun tabSelect(position: Int) {
        if (position == 0) {
            paid_img.visibility = View.VISIBLE
            free_img.visibility = View.GONE
            paid_text.textSize = 16F
            free_text.textSize = 14F
            paid_text.setTypeface(null, Typeface.BOLD)
            free_text.setTypeface(null, Typeface.NORMAL)
        } else {
            paid_img.visibility = View.GONE
            free_img.visibility = View.VISIBLE
            paid_img.visibility = View.GONE
            free_img.visibility = View.VISIBLE
            paid_text.textSize = 14F
            free_text.textSize = 16F
            paid_text.setTypeface(null, Typeface.NORMAL)
            free_text.setTypeface(null, Typeface.BOLD)

        }
    }

    private fun initPopup() {

        // The popup is 96 by 80 dp with a 12 by 6 dp arrow. It closes on an outside touch as well
        // as on the timer started in onClick.
        pop = QMUIPopup(this, DensityUtil.dp2px(96f), DensityUtil.dp2px(80F))
            .arrow(true).arrowSize(DensityUtil.dp2px(12f), DensityUtil.dp2px(6f))
            .bgColor(ContextCompat.getColor(this, R.color.white)).shadow(true)
            .offsetX(-95)
            .dismissIfOutsideTouch(true)
        // Inflated with no parent because the view is handed to the popup through pop?.view(view)
        // below.
        val view = LayoutInflater.from(this).inflate(R.layout.popup_assitant, null)
        val assitant_time = view.findViewById<TextView>(R.id.assitant_record)
        val assitant_explain = view.findViewById<TextView>(R.id.assitant_explain)
        // Each item dismisses the popup before opening its screen, so it is not left over the
        // activity on return.
        assitant_time.setOnClickListener {
            pop?.dismiss()
            startActivity(Intent(this, DispatchRecordActivity::class.java))//派单记录
        }
        assitant_explain.setOnClickListener {
            pop?.dismiss()
            startActivity(
                Intent(this, ShowWebInfo::class.java)
                    .putExtra(
                        "title",
                        "订单处理规则"
                    ).putExtra("url", Config.ORDER_PROCESSING)
            )
        }
        pop?.view(view)

    }

    /**
     * The timer is cancelled so that onFinish cannot dismiss the popup after the activity is gone.
     * The last nationwide flag is then saved as nativeState, which blackPop compares against on
     * the next fetch.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
        SpUtil.Save("nativeState", serviceInfo?.receiveOrderNationwide)
    }

    private fun initTop() {
        ImmersionBar.with(this).statusBarColor("#363859").statusBarDarkFont(false)
            .statusBarColorTransform(R.color.white)
            .navigationBarColorTransform(R.color.white).init()
        // The status bar background view is only tinted on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarView()
        }
        setBack()
        setBackColor(R.color.white)

    }

    fun initBottom() {
        // Status 0 (resting) turns the button into an orange go-online call with the looping
        // animation. Any other status shows a plain refresh button; this matches the branching in
        // onClick for bottom_refresh.
        if (serviceInfo?.receiveOrderStatus == 0) {
            bottom_refresh_txt.text = "立即上线"
            arrow_image.visibility = View.VISIBLE
            set_lottieAnimation.visibility = View.VISIBLE
            bottom_refresh.setBackgroundResource(R.drawable.button_orange_new)
            bottom_refresh_txt.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            bottom_refresh_txt.text = "刷新列表"
            arrow_image.visibility = View.GONE
            bottom_refresh.setBackgroundResource(R.drawable.border_f2_r4)
            set_lottieAnimation.visibility = View.GONE
            bottom_refresh_txt.setTextColor(ContextCompat.getColor(this, R.color.black_3))
        }
    }

    /**
     * All of these taps are routed to onClick below.
     */
    override fun setViewClick() {
        right_icon.setOnClickListener(this)
        bottom_jiedan.setOnClickListener(this)
        bottom_order.setOnClickListener(this)
        bottom_refresh.setOnClickListener(this)
        ll_set_status.setOnClickListener(this)
        set_cooper_top.setOnClickListener(this)
        rel_free.setOnClickListener(this)
        rel_paid.setOnClickListener(this)
        right_question_mark.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rel_paid -> {
                //付费
                viewpager.currentItem = 0
            }
            R.id.rel_free -> {
                //免费
                viewpager.currentItem = 1
            }
            // Both the header badge and the status row open the same selector, seeded with the
            // current receiveOrderStatus.
            R.id.set_cooper_top, R.id.ll_set_status -> {
                if (serviceInfo != null) {
                    val dialog =
                        SetCooperStatusDialog(this, serviceInfo!!.receiveOrderStatus, 2)
                    dialog.setCallBack(object :
                        SetCooperStatusDialog.ClickCallback {
                        override fun submit(state: Int) {
                            // Switching to 0 (rest) needs a second confirmation. Confirm closes
                            // both dialogs and posts the change; cancel closes only the
                            // confirmation and leaves the selector open. Any other state is posted
                            // at once.
                            if (state == 0) {
                                val dialog1 = CustomDialog(this@OrderAssistant)
                                dialog1.setTitle("是否切换为\"休息\"")
                                dialog1.setContentMsg("休息期间不推送咨询")
                                dialog1.contentTv?.setTextColor(
                                    ContextCompat.getColor(
                                        this@OrderAssistant,
                                        R.color.red_state
                                    )
                                )
                                dialog1.setCancleable(false)
                                dialog1.setPositiveButton("确认") {
                                    dialog.dismiss()
                                    dialog1.dismiss()
                                    updateLawyerOrderReceivingState(state)
                                }
                                dialog1.setNegativeButton("取消") {
                                    dialog1.dismiss()
                                }
                                dialog1.show()
                            } else {
                                updateLawyerOrderReceivingState(state)
                                dialog.dismiss()
                            }

                        }
                    })
                    dialog.show()
                }
            }
            R.id.bottom_refresh -> {
                // The free tab always refreshes its list. On the paid tab the list is refreshed
                // only when online (status 1); otherwise the tap requests status 1, matching the
                // label initBottom chose. When serviceInfo is null, nothing happens.
                if (viewpager.currentItem == 1) {
                    (dataFragment[1] as AssistantOrderFree).refresh()
                } else {
                    if (serviceInfo != null) {
                        if (serviceInfo!!.receiveOrderStatus == 1) {
                            (dataFragment[0] as AllAssistantOrder).refresh()
                        } else {
                            updateLawyerOrderReceivingState(1)
                        }
                    }
                }
            }
            R.id.bottom_order -> {
                startActivity(Intent(this, MyOrder::class.java))
            }
            R.id.bottom_jiedan -> {
                // "states" is true only when nationwide mode is 1; it is also false before
                // settings load.
                startActivity(
                    Intent(this, ServiceManager::class.java)
                        .putExtra("states", serviceInfo?.receiveOrderNationwide == 1)
                )
            }
            R.id.right_question_mark -> {
                val dialog =
                    CustomDialog(this, true, false)
                dialog.setTitle("说明")
                dialog.setContentGravity(Gravity.LEFT)
                dialog.setContentMsg("免费咨询：\n用户在示例平台提交咨询，律师免费回复并接洽咨询，为用户提供免费法律咨询服务。\n\n付费咨询：用户在示例平台提交咨询，律师接单后，为用户提供在线法律咨询服务，由示例为律师支付相应的费用。")
                dialog.setCancleable(false)
                dialog.setPositiveButton("我知道了") {
                    dialog.dismiss()
                }
                dialog.show()
            }
            R.id.right_icon -> {
                MobclickAgent.onEvent(this, "OrderRuleClick")
                // Any pending timer is cancelled first, so repeated taps restart the 3-second
                // window instead of an older timer closing the fresh popup early.
                if (timer != null) {
                    timer?.cancel()
                    timer = null
                }
                pop?.show(right_icon)
                // Runs for 3000 ms and dismisses the popup in onFinish; the 1000 ms ticks do
                // nothing.
                timer = object : CountDownTimer(3000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() {
                        pop?.dismiss()
                    }
                }
                timer?.start()

            }

        }
    }

    private fun lawyerGetSettingsV1() {
        val rxHttp = RxHttp(this)
        // The request is registered with the activity lifecycle through addLifecycle.
        addLifecycle(rxHttp)

        rxHttp.postWithJson("getSettings", JsonObject(), object : HttpResult<ServiceInfo>() {
            override fun OnSuccess(t: ServiceInfo?, msg: String?) {
                // A success with a null body is ignored and leaves the earlier state unchanged.
                if (null != t) {
                    serviceInfo = t
                    // blackPop reads the freshly stored serviceInfo, so the assignment above must
                    // come first.
                    blackPop(0)
                    topStateChange(t.receiveOrderStatus)
                    initBottom()
                    saveSwitchState()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                if (msg != null) {
                    showToast(msg)
                }
            }
        })
    }

    /**
     * The four boolean switches are stored as 1 or 0; receiveOrderChoiceness is stored as
     * received.
     */
    private fun saveSwitchState() {
        if (serviceInfo == null)
            return
        val info = serviceInfo!!
        //保存开关状态
        SpUtil.Save(
            this,
            "acceptSendTrade",
            if (info.payConsultGraphicQuickSwitch) 1 else 0
        )//1接单0不接单
        SpUtil.Save(
            this,
            "acceptTrade",
            if (info.payConsultGraphicSpecificallySwitch) 1 else 0
        )//1接单0不接单
        SpUtil.Save(
            this,
            "openTelFast",
            if (info.payConsultCallQuickSwitch) 1 else 0
        )//1接单0不接单
        SpUtil.Save(
            this,
            "acceptTelTrade",
            if (info.payConsultCallSpecificallySwitch) 1 else 0
        )//1接单0不接单
        SpUtil.Save(
            this,
            "acceptFreeTrade",
            info.receiveOrderChoiceness
        )//免费咨询开关
    }

    /**
     * Delivered on the main thread, so the view updates in blackPop are allowed. Type 1 forces the
     * notice to show whatever the saved flags say.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun baseEvent(event: SetOrderStateEvent) {
        if (serviceInfo != null) {
            serviceInfo?.receiveOrderNationwide = event.state
        }
        blackPop(1)
    }

    private fun blackPop(type: Int) {
        // hasShow defaults to true, so on a first run the notice is shown.
        val hasShow = SpUtil.Obtain("hasShow", true) as Boolean
        // 未显示过时，仅在全国模式状态变化或事件触发时显示
        if (hasShow || serviceInfo == null || SpUtil.Obtain(
                "nativeState",
                -1
            ) as Int != serviceInfo!!.receiveOrderNationwide || type == 1
        ) {
            dialog_notice.visibility = View.VISIBLE
            image_triangle.visibility = View.VISIBLE
            SpUtil.Save("hasShow", true)
            // Any value other than 1, including a null serviceInfo, shows the "closed" text and
            // icon.
            if (serviceInfo?.receiveOrderNationwide == 1) {
                imageView4.setBackgroundResource(R.mipmap.icon_duigou)
                check_open_text.text = "已开启全国模式"
            } else {
                imageView4.setBackgroundResource(R.mipmap.icon_close_china_order)
                check_open_text.text = "已关闭全国模式"
            }
        }
    }

    /**
     * The state is written back into serviceInfo so that later reads in onClick and initBottom see
     * it. Any value other than 1 is stored as 0.
     */
    fun topStateChange(state: Int) {
        if (state == 1) {
            serviceInfo?.receiveOrderStatus = 1
            set_cooper_text.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.mipmap.jiedan_time_on_light),
                null,
                null,
                null
            )
            set_cooper_top.text = "在线"
            set_cooper_top.setBackgroundColor(Color.parseColor("#1AC095"))
        } else {
            serviceInfo?.receiveOrderStatus = 0
            set_cooper_text.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.mipmap.jiedan_time_off_light),
                null,
                null,
                null
            )
            set_cooper_top.text = "休息"
            set_cooper_top.setBackgroundColor(Color.parseColor("#bbbbbb"))
        }


    }

    /**
     * The loading dialog and the requested state are passed to
     * UpdateLawyerOrderReceivingStateCallback, which receives the outcome of the post.
     */
    private fun updateLawyerOrderReceivingState(state: Int) {
        val ref = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("切换中...")
            .create()
        ref.show()
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        val params = JsonObject()
        params.addProperty("receiveOrderStatus", state)
        rxHttp.postWithJson(
            "setLawyerReceiveOrderStatus",
            params,
            UpdateLawyerOrderReceivingStateCallback(ref, this, state)
        )
    }

    fun setStatusBarView() {
        // Runs once, when the main queue first goes idle after setup; returning false removes the
        // handler. The layout listener then reacts to later layout changes of the decor view.
        Looper.myQueue().addIdleHandler {
            initStatusBar()
            window.decorView.addOnLayoutChangeListener(StatusBarLayoutListener(this))
            false
        }

    }

    /**
     * Looks up the platform status bar background by its resource name and caches it. While the
     * lookup still fails, each call tries again.
     */
    fun initStatusBar() {
        if (statusBarView == null) {
            val resourceId = resources.getIdentifier("statusBarBackground", "id", "android")
            statusBarView =
                window.findViewById(resourceId)
        }
        if (statusBarView != null) statusBarView!!.setBackgroundResource(R.drawable.shape_gradient_grab)
    }

}
