/*
 * Shows a paged list of dispatched orders loaded from "dispatchGetOrdersV1", lets the lawyer grab
 * one through "receiveOrder", and keeps the rows in step with OrderEvent messages on the EventBus.
 * getWaitingOrders is the single load path: pull-to-refresh, the state-layout reload, loadData and
 * initViews all call it. A lastId of 0 asks for the first page, and a nonzero lastId (the last
 * row's dispatchId) asks for the page after it. A one-second CountDownTimer, started whenever a
 * fresh adapter is built, advances passTimeSeconds and recomputes each open row's countdown text.
 * Event handlers patch dataList in place and notify the adapter, or fall back to autoRefresh when
 * a row is missing.
 */
package com.ls365.lvtu.fragment

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.ConsultChat
import com.ls365.lvtu.activity.MyOrder
import com.ls365.lvtu.activity.TelPhoneChat
import com.ls365.lvtu.adapter.OrderAssistantAdapter
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.event.BaseEvent
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.https.HttpPageResult
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.newBean.AssistantOrder as AssistantOrderBean
import com.ls365.lvtu.statelayout.EmptyView
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AssistantOrder : BaseFragment() {
    private var tipDialog: QMUITipDialog? = null
    private var tipDialogToast: QMUITipDialog? = null
    private var adapter: OrderAssistantAdapter? = null
    /**
     * The adapter is built on this same list object, so it is always cleared, appended to or
     * trimmed in place, never replaced, and the adapter only reflects a change after a notify
     * call.
     */
    private var dataList: MutableList<AssistantOrderBean> = arrayListOf()
    /**
     * Paging cursor: 0 means first page, otherwise the dispatchId of the last loaded row, sent as
     * "lastId".
     */
    private var lastId = 0
    /**
     * Seconds ticked since initTimer last reset it to 0; each open row's remaining time is
     * closeTime minus nowTime minus this value times 1000.
     */
    private var passTimeSeconds: Long = 0
    private var timer: CountDownTimer? = null
    /**
     * lawyerId read once in initViews; written into a row when event state 5 marks it as accepted.
     */
    private var owner = 0

    override fun setViewClick() {
        // Resets the cursor and empties the list before the request so the response is handled as
        // a first page, and tells other subscribers with OrderEvent(9).
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            lastId = 0
            dataList.removeAll(dataList)
            adapter?.notifyDataSetChanged()
            getWaitingOrders()
            EventBus.getDefault().post(OrderEvent(9))
        }
        // Takes the last row as the cursor, so this assumes dataList is non-empty; load-more is
        // only enabled after a page of ten or more rows has been added.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadmoreListener {
            var item = dataList[dataList.lastIndex]
            lastId = item.dispatchId
            getWaitingOrders()
        }
    }

    override fun initViews() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getWaitingOrders()
            }
        })

        initEmptyView()

        // Blocks touches on the list while a refresh or load-more runs, the window in which
        // dataList is being cleared or extended.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(true)

        // Both dialogs are built once here and dismissed in onDestroy; tipDialog is shown for the
        // duration of receiveOrder.
        tipDialog = QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("抢单中...").create()
        tipDialogToast = QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord("用户已改派").create()


        // The cast assumes SpUtil.Obtain returns an Int when given an Int default.
        owner = SpUtil.Obtain(activity, "lawyerId", 0) as Int
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        getWaitingOrders()
    }

    /**
     * The two flags are read once: if either is 1 a plain empty message is shown with the bottom
     * view hidden; otherwise a bottom link opens MyOrder and finishes the host activity.
     */
    private fun initEmptyView() {
        val emptyView: EmptyView = getCurrEmptyView()
        val lvShife = SpUtil.Obtain(activity, "acceptTrade", 0) as Int
        val zlShife = SpUtil.Obtain(activity, "acceptSendTrade", 0) as Int
        if (lvShife == 1 || zlShife == 1) {
            emptyView.setEmptyContent(
                "暂无订单派送记录 ",
                R.mipmap.default_order
            )
            emptyView.goneBottomView()
        } else {
            emptyView.initBottomView(
                "查看已服务订单,请点击",
                "我的订单",
                object : EmptyView.EmptyViewClickBack {
                    override fun clickTxt() {
                        MobclickAgent.onEvent(mActivity, "OrderForm2Click")
                        startActivity(Intent(mActivity, MyOrder::class.java))
                        mActivity?.finish()
                    }
                },
                R.color.green
            )
            emptyView.setEmptyContent(
                "暂无订单指派记录\n请留意是否已开启接单服务",
                R.mipmap.default_order
            )
        }
        emptyView.setEmptyImgPadding(-160)
    }

    /**
     * Runs on the main thread so it can touch the adapter directly. States 1 and 8 refresh, 2
     * marks the row state 2, 5 marks it accepted by owner, 3 removes it only when tradeState is 4;
     * other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun baseEvent(event: OrderEvent) {

        when (event.state) {
            1 -> {
                if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                }
            }
            2 -> {
                updateTradeState(event.tradeId, 2)

            }
            //更新列表中接单状态为 我的接单
            5 -> {
                val tid = event.tradeId
                val time = event.closeTime
                updateAcceptState(tid, owner, 1, time)
            }
            //更新用户列表
            8 -> {
                if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                }
            }
            3 -> {
                if (event.tradeState == 4) {
                    val tid = event.tradeId
                    removeTrade(tid)
                }
            }
        }

    }


    /**
     * Every row with a matching businessId is updated, with a notify only when its state actually
     * changes; if no row matched, the list is stale and a full refresh is started instead.
     */
    private fun updateTradeState(tradeId: String, state: Int) {
        var mark = false
        val allNum = dataList.size
        for (i in 0 until allNum) {
            val item = dataList[i]
            if (item.businessId == tradeId) {
                mark = true
                if (item.state != state) {
                    item.state = state
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        if (!mark) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    //改派
    private fun removeTrade(tID: String) {
        // Afterwards the empty state is shown if no rows remain.
        val allNum = dataList.size
        // Walk backwards so removals do not shift the indices still to visit
        for (i in allNum - 1 downTo 0) {
            val item = dataList[i]
            if (item.businessId == tID) {
                dataList.remove(item)
                adapter?.notifyDataSetChanged()
            }
        }
        if (dataList.size == 0) {
            showEmpty()
        }

    }


    /**
     * Supplies the refresh layout to BaseFragment as its content view.
     */
    override fun getContentView(): View {
        return requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_invite_answer
    }


    override fun loadData() {
        getWaitingOrders()
    }


    companion object {
        fun newInstance(): AssistantOrder {
            return AssistantOrder()
        }
    }

    /**
     * Example body for a first page: businessType 1, pageSize 10, resultList [1,2,3]; after a last
     * row with dispatchId 57 the next request also carries lastId 57. showLoading runs for
     * load-more as well.
     */
    private fun getWaitingOrders() {
        showLoading()
        val accountLogin = RxHttp(mActivity)
        addLifecycle(accountLogin)
        val params = JsonObject()
        val list = JsonArray()
        list.add(1)
        list.add(2)
        list.add(3)
        params.addProperty("businessType", 1)
        if (lastId != 0) {
            params.addProperty("lastId", lastId)
        }
        params.addProperty("pageSize", 10)
        params.add("resultList", list)
        accountLogin.postPageWithJson("dispatchGetOrdersV1", params, object : HttpPageResult<List<AssistantOrderBean>>() {

            override fun OnSuccess(resultData: List<AssistantOrderBean>?, lastPage: Int, msg: String?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore()
                // An empty first page goes to showEmpty. An empty later page still enters this
                // branch because lastId is nonzero, adds nothing and turns load-more off.
                if ((resultData != null && resultData.isNotEmpty()) || lastId != 0) {
                    if (lastId == 0) {
                        // On a first page the old timer is stopped and the adapter dropped, so
                        // below a new adapter and a new timer (with passTimeSeconds back at 0) are
                        // created.
                        timer?.cancel()
                        adapter = null
                        dataList.removeAll(dataList)
                    }
                    showContent()
                    // Rows from later pages arrive with a nowTime fetched after the timer started.
                    // If this page arrives 30 ticks in, nowTime is lowered by 30000, so
                    // subtracting passTimeSeconds times 1000 on each tick gives the same time
                    // since its fetch as for first-page rows.
                    if (lastId != 0) resultData?.forEach { it.nowTime -= passTimeSeconds * 1000 }
                    dataList.addAll(resultData.orEmpty())
                    // This matches pageSize 10 and checks the page just received. A page of 7
                    // rows turns load-more off, and a page of 10 turns it on.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore((resultData?.size ?: 0) > 9)

                    // adapter is null only on the very first load or after the first-page reset
                    // above.
                    if (adapter == null) {
                        initTimer(1)
                        initAdapter()
                    } else {
                        adapter!!.notifyDataSetChanged()
                    }
                } else {
                    showEmpty()
                }
            }

            // Stops both indicators and shows the error tip; dataList is left as it was.
            override fun OnFail(code: Int, msg: String?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadmore()
                setErrorViewTip(msg)
            }
        })
    }

    /**
     * A non-cancelable dialog whose only button dismisses it.
     */
    private fun customDialog(str: String) {
        val mDialog = CustomDialog(context as Activity, false, false)
        mDialog.setContentMsg(str)
        mDialog.setCancleable(false)
        mDialog.setPositiveButton("我知道了") {
            mDialog.dismiss()
        }
        mDialog.show()
    }


    /**
     * The 20dp top padding with clipToPadding off leaves a gap above the first row that rows can
     * still scroll through.
     */
    private fun initAdapter() {
        adapter = OrderAssistantAdapter(dataList, activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setPadding(0, DensityUtil.dp2px(20f), 0, 0)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setClipToPadding(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter!!.setCallBack(object : OrderAssistantAdapter.OrderAssistantCallBack {
            override fun clickBtn(bean: AssistantOrderBean) {
                // State 0 grabs the order; state 1 opens ConsultChat for type 1 and TelPhoneChat
                // for any other type; states 2 and 4 show the same message and 3 a different one;
                // any other state does nothing.
                when (bean.state) {
                    0 -> {
                        MobclickAgent.onEvent(context, "ReceiptOrderClick")
                        receiveOrder(bean.businessId, bean.type)
                    }
                    1 -> {
                        if (bean.type == 1) {
                            startActivity(
                                Intent(
                                    context,
                                    ConsultChat::class.java
                                ).putExtra("tradeId", bean.businessId)
                            )
                        } else {
                            startActivity(
                                Intent(
                                    context,
                                    TelPhoneChat::class.java
                                ).putExtra("tradeId", bean.businessId)
                            )
                        }
                    }
                    2 -> {
                        customDialog("其他律师已抢单")
                    }
                    3 -> {
                        customDialog("您已放弃订单，用户已改派")
                    }
                    4 -> {
                        customDialog("其他律师已抢单")
                    }
                }
            }
        })
        // Same handling as the button except that state 0 does nothing, so an order can only be
        // grabbed through the button.
        adapter!!.addItemClickListener { _, goodsBean, position ->
            when (goodsBean.state) {
                1 -> {
                    if (goodsBean.type == 1) {
                        startActivity(
                            Intent(
                                context,
                                ConsultChat::class.java
                            ).putExtra("tradeId", goodsBean.businessId)
                        )
                    } else {
                        startActivity(
                            Intent(
                                context,
                                TelPhoneChat::class.java
                            ).putExtra("tradeId", goodsBean.businessId)
                        )
                    }
                }
                2 -> {
                    customDialog("其他律师已抢单")
                }
                3 -> {
                    customDialog("您已放弃订单，用户已改派")
                }
                4 -> {
                    customDialog("其他律师已抢单")
                }
            }
        }
    }

    /**
     * 抢单
     */
    private fun receiveOrder(tradeId: String, type: Int) {
        // On a true result it opens the chat for the type, refreshes the list and posts
        // BaseEvent(7) plus a type-specific OrderEvent. On false it refreshes and shows the server
        // message. Success and failure both end by posting OrderEvent(2).
        if (tipDialog != null) {
            tipDialog!!.show()
        }

        val accountLogin = RxHttp(activity)
        addLifecycle(accountLogin)
        val params = JsonObject()
        params.addProperty("businessId", tradeId)
        params.addProperty("businessType", 1)
        accountLogin.postWithJson("receiveOrder", params, object : HttpResult<Boolean>() {

            override fun OnSuccess(data: Boolean?, msg: String?) {
                if (tipDialog != null) {
                    tipDialog!!.dismiss()
                }
                if (data == true) {
                    if (type == 1) {
                        startActivity(
                            Intent(
                                context,
                                ConsultChat::class.java
                            ).putExtra("tradeId", tradeId)
                        )
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .autoRefresh()
                        // This fragment is itself subscribed, so OrderEvent(8) comes back to
                        // baseEvent and calls autoRefresh a second time.
                        EventBus.getDefault().post(OrderEvent(8, tradeId, 0))
                        EventBus.getDefault().post(BaseEvent(7))

                    } else {
                        startActivity(
                            Intent(
                                context,
                                TelPhoneChat::class.java
                            ).putExtra("tradeId", tradeId)
                        )
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .autoRefresh()
                        EventBus.getDefault().post(BaseEvent(7))
                        // This also reaches baseEvent here, which sets the row to state 1 with
                        // lawyerId set to owner.
                        EventBus.getDefault().post(OrderEvent(5, tradeId))
                    }

                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .autoRefresh()
                    showToast(msg)
                }
                EventBus.getDefault().post(OrderEvent(2))
            }

            override fun OnFail(code: Int, msg: String?) {
                if (tipDialog != null) {
                    tipDialog?.dismiss()
                }
                if (msg != null) {
                    // The toast is posted to the main thread and is skipped when the fragment has
                    // no activity.
                    activity?.runOnUiThread {
                        showToast(msg)
                    }
                }
                EventBus.getDefault().post(OrderEvent(2))
            }
        })
    }

    //更新列表中接单状态为 我的接单
    private fun updateAcceptState(tradeId: String, lvID: Int, staid: Int, closTime: Long) {
        // A closeTime of 0 leaves the row's existing deadline unchanged; each matching row is
        // refreshed on its own with notifyItemChanged.
        val allNum = dataList.size
        for (i in 0 until allNum) {
            val item = dataList[i]
            if (item.businessId == tradeId) {
                item.state = staid
                item.lawyerId = lvID
                if (closTime != 0L) {
                    item.closeTime = closTime
                }
                adapter!!.notifyItemChanged(i)
            }
        }
    }

    /**
     * A Long.MAX_VALUE duration with a 1000 ms interval keeps ticking until cancel, so onFinish
     * only runs after that whole duration. Example: closeTime 1,000,000 and nowTime 940,000 after
     * 15 ticks gives 60,000 minus 15,000, so 45,000 ms goes to DateUtil.dealShowTimer.
     */
    private fun initTimer(listType: Int) {

        passTimeSeconds = 0
        timer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                passTimeSeconds++
                if (dataList.isEmpty()) {
                } else {

                    for (item in dataList) {
                        // Only states 0 and 1 get new text; rows in other states keep their last
                        // showTimer.
                        if (item.state == 0 || item.state == 1)
                            item.showTimer =
                                DateUtil.dealShowTimer(item.closeTime - item.nowTime - passTimeSeconds * 1000);
                    }
                    // The whole list is rebound once a second while it has rows.
                    adapter?.notifyDataSetChanged()
                }

            }

            override fun onFinish() {
                showToast("----->结束了")
                EventBus.getDefault().post(OrderEvent(2))
            }
        }
        timer?.start()

    }


    /**
     * Cancelling the timer stops ticks from touching the adapter; the dialogs are dismissed and
     * the EventBus subscription removed before super.onDestroy.
     */
    override fun onDestroy() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }

        if (tipDialog != null) {
            tipDialog?.dismiss()
            tipDialog = null
        }

        if (tipDialogToast != null) {
            tipDialogToast?.dismiss()
            tipDialogToast = null
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {
    }


}
