/*
 * Order screen with four MyOrderList fragments in a ViewPager under a sliding tab bar, a popup
 * filter for service type, and header counts. Each tab stands for one order status, and tab
 * changes and filter changes are broadcast as OrderEvent over EventBus. Pull-to-refresh and
 * load-more are handed to the fragment of the selected tab. The two counts come from
 * queryValidCount and queryPageCount, which run at start, on reload and on matching BaseEvent or
 * OrderEvent states. The popup auto-dismisses through a 3-second timer, and both the popup and the
 * timer are released in onDestroy.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.widget.MsgView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.obtevia.utils.SharedPreferencesUtil
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.MyFragmentPagerAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.dialog.OrderExplainDialog
import com.ls365.lvtu.event.BaseEvent
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.fragment.MyOrderList
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_my_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyOrder : BaseActivity() {
    /**
     * The labels must stay in the same order as the fragments added in initFragement, because the
     * pager adapter pairs them by index.
     */
    private var tabs: List<String> = listOf("全部", "进行中", "已完成", "退款/售后")
    private val dataFragment = mutableListOf<BaseFragment>()

    private var face: Typeface? = null
    private var adapter: MyFragmentPagerAdapter? = null
    /**
     * Index into dataFragment, used by the refresh and load-more listeners to find the visible
     * fragment.
     */
    private var currentTab = 0

    /**
     * -1 means no filter, and the popup sets 1 or 0. queryPageCount sends serviceType only when it
     * is above -1.
     */
    private var serviceType = -1
    private var pop: QMUIPopup? = null
    private var isShowPop: Boolean = false
    private var timer: CountDownTimer? = null
    /**
     * Stays true until the first switchType call. While it is true, page selection posts no
     * OrderEvent.
     */
    private var isFist = true


    override fun getLayoutId(): Int {
        return R.layout.activity_my_order
    }

    override fun getContentView(): View {
        return findViewById<LinearLayout>(R.id.my_order_root)
    }

    override fun initViews() {
        setBack()
        initFragement(-1)
        viewpager.adapter = adapter
        // With a limit of 4 pages on each side, all four tab fragments stay alive while the user
        // swipes between them.
        viewpager.offscreenPageLimit = 4
        slidingTabLayout_order.setViewPager(viewpager, tabs.toTypedArray())
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                currentTab = position
                // Tabs map to the order statuses 0, 1, 3, 4
                var lastStatus = position
                if (lastStatus > 1)
                    lastStatus++
                if (!isFist) {
                    // Posts state 7 with the filter and the mapped status, not the tab index. This
                    // activity's own orderEvent does not handle state 7.
                    EventBus.getDefault().post(OrderEvent(7, serviceType, lastStatus))
                }
            }
        })

        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                queryValidCount()
                queryPageCount()

            }
        })

        // Counts visits to this screen in shared preferences, stopping once the stored value
        // reaches 4.
        val changeNum = SharedPreferencesUtil.Obtain("changeNum", 0) as Int
        if (changeNum < 4) {
            SharedPreferencesUtil.Save("changeNum", changeNum + 1)
        }

        queryValidCount()
        queryPageCount()
        face = Typeface.createFromAsset(assets, "font/TG-TYPE-Bold.ttf")
        tv_score.typeface = face
        // The stored float defaults to 0f, so it shows as "0.0" when nothing has been saved.
        tv_score.text = SpUtil.Obtain(this,"totalScore",0f).toString()
        initPopup()

        // A missing or 0 "tab" extra keeps the first tab selected.
        intent.getIntExtra("tab", 0).let {
            if (it > 0) {
                slidingTabLayout_order.currentTab = it
            }
        }

        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        smartRefreshLayout.setOnRefreshListener {
            // The cast holds because initFragement adds only MyOrderList instances.
            val orderList = dataFragment[currentTab] as MyOrderList
            orderList.dataRefresh(smartRefreshLayout)
        }
        smartRefreshLayout.setOnLoadmoreListener {
            val orderList = dataFragment[currentTab] as MyOrderList
            orderList.dataLoadMore(smartRefreshLayout)
        }
    }

    override fun setViewClick() {
        right_text.setOnClickListener(this)
        ll_lable.setOnClickListener(this)
        img_explain.setOnClickListener(this)
    }

    /**
     * The parameter shadows the field, and initViews passes -1, so the fragments start unfiltered.
     * Later filter changes reach them only through events.
     */
    private fun initFragement(serviceType: Int) {

        dataFragment += MyOrderList.newInstance(serviceType, 0)
        dataFragment += MyOrderList.newInstance(serviceType, 1)

        dataFragment += MyOrderList.newInstance(serviceType, 3)
        dataFragment += MyOrderList.newInstance(serviceType, 4)
        // The adapter is created here and assigned to the pager in initViews, so this must run
        // before that assignment.
        adapter = MyFragmentPagerAdapter(dataFragment, tabs, supportFragmentManager)
    }

    private fun queryValidCount() {
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        val param = JsonObject()
        rxHttp!!.postWithJson("queryValidCount", param, object : HttpResult<Int>() {
            override fun OnSuccess(data: Int?, msg: String?) {
                showContent()
                tv_order_num.typeface = face
                tv_order_num.text = data.toString()

            }

            override fun OnFail(code: Int, msg: String?) {
                // showContent runs on failure too, so the state layout never stays in its loading
                // view.
                showContent()
                showToast(msg)
            }
        })
    }

    private fun queryPageCount() {
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        val param = JsonObject()
        val jsonArray = JsonArray()
        // Counts orders with status 1 or 2, and the result becomes the badge on tab index 1.
        jsonArray.add(1)
        jsonArray.add(2)
        param.add("statusList", jsonArray)
        if (serviceType > -1)
            param.addProperty("serviceType", serviceType)
        rxHttp!!.postWithJson("queryPageCount", param, object : HttpResult<Int>() {
            override fun OnSuccess(data: Int?, msg: String?) {
                // The badge is shown only for a nonzero count and hidden otherwise.
                if (data!! != 0) {
                    slidingTabLayout_order.showMsg(1, data)
                    val msgView: MsgView = slidingTabLayout_order.getMsgView(1)
                    msgView.setBackgroundResource(R.drawable.bg_orange_dot)
                    msgView.setCornerRadius(9)
                    // Positions the badge relative to the tab 1 label.
                    slidingTabLayout_order.setMsgMargin(1, 7f, 9f)

                } else {
                    slidingTabLayout_order.hideMsg(1)
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast(msg)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun baseEvent(event: BaseEvent) {
        // Only state 7 is handled here, and it refreshes both counts.
        when (event.state) {
            7 -> {
                queryValidCount()
                queryPageCount()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderEvent(event: OrderEvent) {
        when (event.state) {
            // Only these states refresh the counts. States 6 and 7, which this activity posts
            // itself, are ignored here.
            1, 2, 3, 4, 5, 8, 9 -> {
                queryValidCount()
                queryPageCount()
            }
        }
    }

    private fun initPopup() {
        pop = QMUIPopup(this, DensityUtil.dp2px(96f), DensityUtil.dp2px(120f))
        pop!!.arrow(true)
        pop?.offsetYIfTop(DensityUtil.dp2px(6f))
        pop?.arrowSize(DensityUtil.dp2px(12f), DensityUtil.dp2px(6f))
        pop?.bgColor(resources.getColor(R.color.white))
        pop?.shadow(true)
        // Outside touches do not close the popup. It closes through the label toggle, an option
        // click or the timer.
        pop?.dismissIfOutsideTouch(false)
        // Resetting isShowPop here lets the next tap on the label open the popup again, whatever
        // closed it.
        pop?.onDismiss {
            isShowPop = false
            img_mark.setImageResource(R.mipmap.order_tri_down)
        }
        val view = LayoutInflater.from(this).inflate(R.layout.popup_order_type, null)
        view.findViewById<TextView>(R.id.tv_all).setOnClickListener {
            change_txt.text = "全部订单"
            serviceType = -1
            switchType()
        }
        view.findViewById<TextView>(R.id.tv_tel).setOnClickListener {
            change_txt.text = "电话订单"
            serviceType = 1
            switchType()
        }
        view.findViewById<TextView>(R.id.tv_tuwen).setOnClickListener {
            change_txt.text = "图文订单"
            serviceType = 0
            switchType()
        }
        pop?.view(view)
    }

    private fun switchType() {
        isFist = false
        img_mark.setImageResource(R.mipmap.order_tri_down)

        // State 6 carries currentTab, the tab index, unlike onPageSelected, which sends the mapped
        // status.
        EventBus.getDefault().post(OrderEvent(6, serviceType, currentTab))

        queryPageCount()
        adapter?.notifyDataSetChanged()
        pop?.dismiss()

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.img_explain -> OrderExplainDialog(this).show()

            R.id.ll_lable->{
                // A pending timer is cancelled first, so a timer started earlier cannot close a
                // popup that is opened again.
                if(timer!=null){
                    timer!!.cancel()
                    timer = null
                }
                isShowPop = !isShowPop
                if(!isShowPop){

                    img_mark.setImageResource(R.mipmap.order_tri_down)
                    pop?.dismiss()

                }else{
                    img_mark.setImageResource(R.mipmap.order_tri_up)
                    pop?.show(ll_lable)
                    // The timer is a 3000 ms one-shot with no tick work. Its dismiss triggers
                    // onDismiss, which resets the arrow and isShowPop.
                    timer = object : CountDownTimer(3000, 1000) {
                        override fun onTick(p0: Long) {

                        }

                        override fun onFinish() {
                            pop?.dismiss()
                        }

                    }
                    timer!!.start()
                }
            }

            R.id.right_text -> {
                MobclickAgent.onEvent(this, "OrderListClick")
                startActivity(Intent(this, OrderAssistant::class.java))
            }
        }
    }

    /**
     * Dismissing the popup and cancelling the timer stops onFinish or onDismiss from touching
     * views after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (pop != null) {
            pop?.dismiss()
            pop = null
        }
        if(timer!=null){
            timer!!.cancel()
            timer = null
        }
    }
}
