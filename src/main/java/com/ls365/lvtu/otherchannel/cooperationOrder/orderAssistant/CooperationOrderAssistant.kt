/*
 * Shows a paged list of shared cooperation trades fetched from the "orderAssistant" endpoint ten
 * at a time, with a live countdown on each row and a button to grab a trade. A grab posts
 * "acceptSendTradeAct2", opens a consult chat screen, then reloads page 1. EventBus events refresh
 * the list or drop single rows. The fetch callback, the one-second ticker and the adapter all
 * share cooperList, page and passTimeSeconds. A first-page result always rebuilds the timer and
 * the adapter together, while later pages only append rows.
 */
package com.ls365.lvtu.otherchannel.cooperationOrder.orderAssistant

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.CooperationTradeBean
import com.ls365.lvtu.event.CooperationOrderEvent
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.LastPageBean
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.otherchannel.OtherConsultChat
import com.ls365.lvtu.otherchannel.OtherLocalConsultChat
import com.ls365.lvtu.otherchannel.cooperationOrder.MyCooperationOrder
import com.ls365.lvtu.statelayout.EmptyView
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlinx.android.synthetic.main.fragment_invite_answer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.IdentityHashMap

/**
 * 助手-分享接单
 */
class CooperationOrderAssistant : BaseFragment(){

    /**
     * A null adapter marks a fresh first page: getAssistantList uses it to decide whether to
     * create the timer and the adapter or just notify.
     */
    private var adapter: CooperationOrderAssistantAdapter? = null
    /**
     * Handed to the adapter by reference, so it is only changed in place (removeAll, addAll,
     * remove) and never reassigned.
     */
    private var cooperList: MutableList<CooperationTradeBean> = mutableListOf()
    /**
     * One-based page number sent as pageNum. Load-more raises it, and a failed load-more lowers it
     * again.
     */
    private var page = 1

    private var timer: CountDownTimer? = null
    //流逝的秒数
    private var passTimeSeconds: Long = 0
    //每行加入列表时已流逝的秒数
    private val rowPassBase = IdentityHashMap<CooperationTradeBean, Long>()
    //抢单弹窗
    private var tipDialog: QMUITipDialog? = null

    /**
     * A reload from the error or empty state always restarts at page 1. The loading dialog is
     * built before the first fetch, so a grab can show it.
     */
    override fun initViews() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                page = 1
                getAssistantList()
            }
        })


        // Rows cannot be touched while a refresh or load-more is running and the list is being
        // replaced.
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)

        tipDialog = QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("抢单中...")
            .create()

        // The isRegistered check keeps a second initViews call from registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        getAssistantList()
    }

    override fun onResume() {
        // Rebuilt on every resume because the four accept switches read below can change while the
        // fragment is off screen.
        initEmptyView()
        super.onResume()
    }

    private fun initEmptyView() {
        //接单开关都未开启时提示开启接单服务，否则提示暂无派送记录
        val emptyView = getCurrEmptyView()
        // Each switch counts as on only when its stored value is 1; a missing key reads as 0.
        val acceptTrade = SpUtil.Obtain(context, "acceptTrade", 0) as Int//线下单
        val acceptSendTrade = SpUtil.Obtain(context, "acceptSendTrade", 0) as Int//线下单分享
        val acceptTelTrade = SpUtil.Obtain(context, "acceptTelTrade", 0) as Int //线下电话单
        val acceptTelSendTrade = SpUtil.Obtain(context, "acceptTelSendTrade", 0) as Int //线下电话单分享


         // For example, with all four switches at 0 the empty view asks the user to check the
         // service and links to MyCooperationOrder. If any single switch is 1, it only says there
         // are no records.
         if (acceptTrade != 1 && acceptSendTrade != 1 && acceptTelTrade != 1 && acceptTelSendTrade != 1) {
            emptyView.initBottomView("查看已服务订单,请点击", "微信合作订单", object : EmptyView.EmptyViewClickBack {
                override fun clickTxt() {
                    startActivity(Intent(context, MyCooperationOrder::class.java))
                }
            }, R.color.green)
            emptyView.setEmptyContent("暂无订单指派记录\n请留意是否已开启接单服务")
        } else {
             emptyView.setEmptyContent("暂无订单派送记录 ")
            emptyView.goneBottomView()
        }
    }

    override fun setViewClick() {
        // Rows are cleared and the adapter notified before the request, so stale rows vanish at
        // once. State 6 is posted for other subscribers; cooperEvent here ignores it.
        smartRefreshLayout.setOnRefreshListener {
            page = 1
            cooperList?.removeAll(cooperList)
            adapter?.notifyDataSetChanged()
            getAssistantList()

            EventBus.getDefault().post(CooperationOrderEvent(6))
        }

        // If this page fails, OnFail rolls page back so the next load-more asks for the same page.
        smartRefreshLayout.setOnLoadmoreListener {
            page++
            getAssistantList()
        }
    }

    /**
     * 订单相关事件：刷新列表或从列表中移除订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cooperEvent(event: CooperationOrderEvent) {
        // Event states: 1 triggers a pull refresh, 2 and 5 remove the trade, 3 removes it only
        // when tradeState is 4, and any other state does nothing. State 5 is also posted by this
        // fragment after its own grab.
        when (event.state) {
            1 -> {
                //刷新界面
                if (smartRefreshLayout != null) {
                    // autoRefresh runs the refresh listener set in setViewClick, which resets page
                    // to 1.
                    smartRefreshLayout.autoRefresh()
                }
            }

            2 -> {
                removeTrade(event.tradeId)
            }


            3 -> {
                //订单状态有变化
                if (event.tradeState == 4) {
                    //被抢走
                    removeTrade(event.tradeId)
                }
            }

            5 -> {
                //自己接单后直接从列表中删掉
                removeTrade(event.tradeId)
            }
        }
    }

    /**
     * 删除
     */
    private fun removeTrade(tradeId: String) {
        //倒序遍历，删除元素后不影响未遍历的下标
        for (trade in cooperList.indices.reversed()) {
            // Walking indices from the end means each removal shifts only positions already
            // visited, so every row with a matching tradeId is removed, duplicates included.
            val cooperationTradeBean = cooperList[trade]
            if (cooperationTradeBean.tradeId == tradeId) {
                cooperList.remove(cooperationTradeBean)
                adapter?.notifyDataSetChanged()
            }
        }
        // Also shows the empty view when nothing matched but the list was already empty.
        if (cooperList.size == 0) {
            showEmpty()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_invite_answer
    }

    override fun onClick(v: View) {

    }

    override fun getContentView(): View {
        return smartRefreshLayout
    }

    /**
     * Fetches the current page as is, without resetting page or the list.
     */
    override fun loadData() {
        getAssistantList()
    }

    /**
     * 获取数据（接单助手）
     */
    private fun getAssistantList() {
        // Each request gets its own RxHttp registered through addLifecycle.
        val http = RxHttp(context)
        addLifecycle(http)

        val jsonObject = JsonObject()
        jsonObject.addProperty("pageNum", page)
        jsonObject.addProperty("pageSize", 10)

        http.postWithJson("orderAssistant", jsonObject,
            object : HttpResult<LastPageBean<List<CooperationTradeBean>>>() {
                override fun OnSuccess(
                    data: LastPageBean<List<CooperationTradeBean>>?,
                    msg: String?
                ) {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()

                    val cooperationTradeList = data?.data

                    // An empty result leaves existing rows alone; only an empty first page
                    // switches to the empty view.
                    if (cooperationTradeList.isNullOrEmpty()) {
                        if (page == 1) {
                            showEmpty()
                        }
                    } else {
                        //第一页时重置计时器和列表
                        if (page == 1) {
                            // For page 1 the old ticker stops, the stored row offsets are dropped
                            // and the adapter is nulled. Below, a new timer (passTimeSeconds back
                            // to 0) and a new adapter are then created.
                            timer?.cancel()
                            rowPassBase.clear()
                            adapter = null
                            cooperList.removeAll(cooperList)
                        }
                        showContent()
                        // isLastPage equal to 1 turns load-more off; a null wrapper also turns it
                        // off.
                        smartRefreshLayout.setEnableLoadmore((data != null && data.isLastPage != 1))
                        if (adapter != null) {
                            // Only appended pages record the tick count at arrival; first-page
                            // rows have no entry and count from 0, matching the new timer. For
                            // example, a page-2 row arriving at tick 30 gets base 30, so at tick
                            // 35 only 5 seconds are taken off its countdown. The identity map
                            // keeps separate bases even for rows that compare equal.
                            cooperationTradeList.forEach { rowPassBase[it] = passTimeSeconds }
                        }
                        cooperList.addAll(cooperationTradeList)

                        // On page 1 the timer is created first, so its reset of passTimeSeconds
                        // comes before any ticks for the new rows.
                        if (adapter == null) {
                            initTimer()
                            initAdapter()
                        } else {
                            adapter?.notifyDataSetChanged()
                        }

                        if (cooperList.size == 0) {
                            showEmpty()
                        }
                    }
                }

                // The page is rolled back only above 1, so page never drops below 1 when a
                // first-page load fails.
                override fun OnFail(code: Int, msg: String?) {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                    if (page > 1) {
                        page--
                    }
                    setErrorViewTip(msg)
                }
            })
    }


    /**
     * 初始化adapter
     */
    private fun initAdapter() {
        // The adapter receives the same cooperList instance, so changes made here show after a
        // notify.
        adapter = CooperationOrderAssistantAdapter(cooperList, context as Activity)

        // A 20dp top padding with clipToPadding off leaves a gap above the first row, and rows
        // scroll through it.
        recyclerView.setPadding(0, DensityUtil.dp2px(20f), 0, 0)
        recyclerView.clipToPadding = false //内容可绘制到padding区域
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        adapter!!.setCallBack(object : CooperationOrderAssistantAdapter.OrderAssistantCallBack {

            override fun clickBtn(bean: CooperationTradeBean) {
                // chooseState 0 means the trade can still be grabbed. Any other value opens the
                // chat directly, with createTime passed as a Long extra.
                if (bean.chooseState == 0) {
                    //抢单
                    acceptSendTradeAct(bean.tradeId, bean.createTime,bean.serviceType)
                } else {
                    //已抢单-跳转咨询界面
                    startActivity(
                        Intent(
                            context,
                            OtherConsultChat::class.java
                        ).putExtra("tradeId", bean.tradeId)
                            .putExtra("tradeTime", bean.createTime)
                    )
                }
            }
        })
    }

    /**
     * 接单服务-抢接派来的单子
     */
    private fun acceptSendTradeAct(
        tradeId: String,
        tradeTime: Long,
        serviceType: Int
    ) {
        // The dialog stays up until either callback dismisses it.
        if (tipDialog != null) {
            tipDialog!!.show()
        }

        val http = RxHttp(context)
        addLifecycle(http)

        val jsonObject = JsonObject()
        jsonObject.addProperty("tradeId", tradeId)

        http.postWithJson(
            "acceptSendTradeAct2",
            jsonObject,
            object : HttpResult<JsonObject>() {
                override fun OnSuccess(data: JsonObject?, msg: String?) {
                    if (tipDialog != null) {
                        tipDialog!!.dismiss()
                    }
                    //跳转界面
                    var intent = if (serviceType == 3) {
                        //线下电话单
                        Intent(
                            context,
                            OtherLocalConsultChat::class.java
                        )
                            .putExtra("questionId", tradeId)
                            .putExtra("consultType", 0)
                    } else {
                        // Any serviceType other than 3 opens OtherConsultChat, with tradeTime sent
                        // as a String here.
                        Intent(
                            context,
                            OtherConsultChat::class.java
                        )
                            .putExtra("tradeId", tradeId)
                            .putExtra("tradeTime", tradeTime.toString())

                    }
                    startActivity(intent)

                    // The list is fetched again from the first page so the grabbed row's new state
                    // is loaded from the server.
                    page = 1
                    getAssistantList()
                    // This fragment receives its own state-5 event and removes the row at once,
                    // before the page-1 reload returns. OrderEvent(2) goes to other subscribers.
                    EventBus.getDefault().post(CooperationOrderEvent(5, tradeId))
                    EventBus.getDefault().post(OrderEvent(2))
                }

                override fun OnFail(code: Int, msg: String?) {
                    if (tipDialog != null) {
                        tipDialog?.dismiss()
                    }
                    // Code -4 removes the row locally before the toast; other failures show the
                    // server message. In both cases the list is then reloaded from page 1.
                    if (code == -4) {//用户已经改派

                        removeTrade(tradeId)

                        showToast("用户已经改派")
                    } else {
                        showToast(msg!!)
                    }
                    page = 1
                    getAssistantList()
                    EventBus.getDefault().post(OrderEvent(2))
                }
            })
    }

    /**
     * 倒计时初始化
     */
    private fun initTimer() {
        // New rows on a rebuilt first page have no offset entry and count as base 0, which matches
        // this reset.
        passTimeSeconds = 0L
        // The duration is so long that the timer acts as an endless one-second ticker.
        // passTimeSeconds counts ticks since the timer was last created, so each countdown is
        // recomputed from the server snapshot, counting only ticks since its row arrived.
        timer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                passTimeSeconds++
                if (cooperList != null && cooperList.isNotEmpty()) {
                    for (bean in cooperList.indices) {
                        val orderBean = cooperList[bean]
                        // Only rows in chooseState 0 or 1 get a recomputed showTimer; rows in
                        // other states keep their last text.
                        if (orderBean.chooseState == 0 || orderBean.chooseState == 1) {
                            // Remaining milliseconds come from the server's end time minus its now
                            // time, less the seconds this row has been listed. For example, 120000
                            // ms left with base 0 at tick 5 gives 115000 ms.
                            val l =
                                orderBean.endTime - orderBean.nowTime - ((passTimeSeconds - (rowPassBase[orderBean] ?: 0L)) * 1000)
                            orderBean.showTimer = DateUtil.dealShowTimer(l)
                        }
                    }
                    // The whole list is rebound every tick so each visible countdown text updates.
                    adapter?.notifyDataSetChanged()
                }
                if (cooperList.size == 0) {
                    showEmpty()
                }
            }

            // Posts OrderEvent(2) when the countdown ends.
            override fun onFinish() {
                //变不可抢
                EventBus.getDefault().post(OrderEvent(2))
            }
        }.start()
    }

    /**
     * The timer is cancelled first so no tick touches the list or views after the fragment is
     * gone.
     */
    override fun onDestroy() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Takes no arguments, so every instance starts at page 1 with an empty list.
         */
        fun newInstance(): CooperationOrderAssistant {
            return CooperationOrderAssistant()
        }
    }
}
