/*
 * Lists the dispatch orders waiting for the signed-in user, pages through them and lets the user
 * grab one. getWaitingOrders fills dataList, which the main adapter and a one-second
 * CountDownTimer share: the timer rewrites each open order's countdown text, and the adapter shows
 * it. Pull-to-refresh resets the paging cursor lastId to 0, and load-more advances it to the last
 * order's dispatchId. When the first page comes back empty, the fragment switches to an inline
 * empty layout and loads up to 30 past orders into a second list. OrderEvents from EventBus,
 * including ones receiveOrder posts itself, patch order states, remove orders or start a refresh.
 */
package com.ls365.lvtu.fragment

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.ConsultChat
import com.ls365.lvtu.activity.DispatchRecordActivity
import com.ls365.lvtu.activity.ServiceManager
import com.ls365.lvtu.activity.TelPhoneChat
import com.ls365.lvtu.adapter.OrderAssistantAdapter
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.NotEnoughDialog
import com.ls365.lvtu.event.BaseEvent
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.https.HttpPageResult
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.newBean.AssistantOrder
import com.ls365.lvtu.statelayout.EmptyView
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_all_assitant.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AllAssistantOrder : BaseFragment() {
    private var adapter: OrderAssistantAdapter? = null
    private var recordAdapter: OrderAssistantAdapter? = null
    private var timer: CountDownTimer? = null
    /**
     * Backing list of the main adapter. It is mutated in place, so the adapter and timer always
     * see the same instance.
     */
    private var dataList = mutableListOf<AssistantOrder>()
    private var recordDataList = mutableListOf<AssistantOrder>()
    /**
     * Seconds counted by the running timer since initTimer last reset it. It is the shared
     * baseline for every countdown in dataList.
     */
    private var passTimeSeconds = 0L
    /**
     * Paging cursor sent as "lastId". A value of 0 means the next response is a first page, and
     * the success handler then replaces the list instead of appending to it.
     */
    private var lastId = 0

    private var tipDialog: QMUITipDialog? = null
    /**
     * Called by the base fragment to load the content; only the waiting list is fetched here.
     */
    override fun loadData() {
        getWaitingOrders()
    }

    override fun setViewClick() {
        // A manual refresh clears the list and adapter before the request, so stale orders never
        // stay visible while the first page loads.
        smartRefreshLayout.setOnRefreshListener {
            lastId = 0
            dataList.removeAll(dataList)
            adapter?.notifyDataSetChanged()
            getWaitingOrders()
            // OrderEvent(9) is not handled by this fragment's baseEvent; it only reaches other
            // subscribers.
            EventBus.getDefault().post(OrderEvent(9))
        }
        smartRefreshLayout.setOnLoadmoreListener {
            // The dispatchId of the last loaded order becomes the cursor, so the next request
            // continues after it.
            lastId = dataList[dataList.lastIndex].dispatchId
            getWaitingOrders()
        }
        record_order_btn.setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    DispatchRecordActivity::class.java
                )
            )
        }
    }

    override fun initViews() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getWaitingOrders()
            }
        })
        initEmptyView()
        // Blocking content during refresh and load-more keeps taps from landing on rows that are
        // about to be replaced.
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        tipDialog =
            QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("抢单中...").create()
        // The user's lawyerId, stored in owner, is later written into orders accepted through
        // event state 5.
        owner = SpUtil.Obtain(activity, "lawyerId", 0) as Int
        // The check keeps a repeated initViews from registering the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Public entry point for a refresh. The safe call skips it when the view has not been bound
     * yet.
     */
    fun refresh(){
        smartRefreshLayout?.autoRefresh()
    }

    /**
     * Sets up the state-layout empty view, whose bottom link opens the weex page
     * "root:pages/local/index.js" through ARouter.
     */
    private fun initEmptyView() {
        currEmptyView.initBottomView(
            "查看更多咨询可前往",
            " 问答广场>",
            object : EmptyView.EmptyViewClickBack {
                override fun clickTxt() {
                    val params = JSONObject()
                    params["url"] = "root:pages/local/index.js"
                    ARouter.getInstance().build("/pages/weex")
                        .withSerializable("params", params)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
                }
            })
        currEmptyView.setEmptyContent("暂无相关订单", R.mipmap.default_order)
        currEmptyView.setEmptyImgPadding(-160)
    }

    /**
     * Shows the empty block that sits inside this layout and hides both lists; it is used when the
     * first page of waiting orders is empty. Its link goes to the same weex page as initEmptyView.
     */
    fun initOrderEmptyView() {
        recyclerView.visibility = View.GONE
        record_order.visibility = View.GONE
        ll_empty.visibility = View.VISIBLE
        view_margin.visibility = View.VISIBLE
        ll_bottom.visibility = View.VISIBLE
        val params =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.setMargins(0, -380, 0, 0)
        ll_empty_icon?.layoutParams = params
        empty_bottom_btn.text = " 问答广场>"
        empty_bottom_tip.text = "查看更多咨询可前往"
        empty_title.text = "暂无相关订单"
        empty_icon?.setImageResource(R.mipmap.default_order)
        ll_bottom.setOnClickListener {
            val params = JSONObject()
            params["url"] = "root:pages/local/index.js"
            ARouter.getInstance().build("/pages/weex")
                .withSerializable("params", params)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun baseEvent(event: OrderEvent) {
        // Event states: 5 marks an order accepted by this user, 2 updates a state or refreshes
        // when the order is unknown, 3 with tradeState 4 removes the order, and 1, 8 and 22 reload
        // the list.
        when (event.state) {
            // receiveOrder posts OrderEvent(5, tradeId) after a successful phone grab, so this
            // branch also fires for the fragment's own grabs.
            5 -> {
                updateAcceptState(event.tradeId, owner, 1, event.closeTime)
            }
            2 -> {
                updateTradeState(event.tradeId, 2)
            }
            1 -> {
                smartRefreshLayout?.let {
                    smartRefreshLayout.autoRefresh()
                }
            }
            // Only tradeState 4 removes the order; other values for state 3 are ignored.
            3 -> {
                if (event.tradeState == 4) {
                    removeTrade(event.tradeId)
                }
            }
            8 -> {
                smartRefreshLayout?.let {
                    smartRefreshLayout.autoRefresh()
                }
            }
            22 -> {
                smartRefreshLayout.autoRefresh()
            }
        }

    }

    /**
     * Sets every order whose businessId matches tradeId to the given state, and redraws only when
     * a state actually changed.
     */
    private fun updateTradeState(tradeId: String, state: Int) {
        var alreadyAccept = false
        for (i in 0 until dataList.size) {
            val orderAssistantBean = dataList[i]

            if (orderAssistantBean.businessId == tradeId) {
                alreadyAccept = true
                if (orderAssistantBean.state != state) {
                    orderAssistantBean.state = state
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        // An order id that is not in the loaded list triggers a full reload, so the list can catch
        // up with orders it has not fetched yet.
        if (!alreadyAccept) {
            smartRefreshLayout.autoRefresh()
        }
    }

    private fun removeTrade(tradeId: String) {
        // Walk backwards so removals don't shift the indices still to be visited
        for (i in dataList.size - 1 downTo 0) {
            val orderAssistantBean = dataList[i]

            if (orderAssistantBean.businessId == tradeId) {
                dataList.remove(orderAssistantBean)
                adapter?.notifyDataSetChanged()
            }
        }
        // After the last matching order is removed, the state layout switches to its empty view.
        if (dataList.size == 0) {
            showEmpty()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_assitant
    }

    override fun onClick(v: View) {}

    override fun getContentView(): View {
        return smartRefreshLayout
    }

    /**
     * Reads the four order-taking switches from SpUtil. If all of them are off, it shows a prompt
     * instead of calling the server; otherwise it posts "getWaitingOrders" with businessType 1,
     * result 0 and the cursor.
     */
    private fun getWaitingOrders() {
        var acceptTrade = 0
        var openTelFast = 0
        var acceptTel = 0
        var isCooperation = false
        try {
            acceptTrade = SpUtil.Obtain(activity, "acceptTrade", 0) as Int
            openTelFast = SpUtil.Obtain(activity, "openTelFast", 0) as Int
            acceptTel = SpUtil.Obtain(activity, "acceptTelTrade", 0) as Int
            isCooperation = SpUtil.Obtain(activity, "isCooperation", false) as Boolean
        } catch (e: Exception) {
            // Settings not yet read keep their defaults
        }
        // Every switch is off (the three ints are 0 and isCooperation is false). The empty view
        // then offers a link to ServiceManager in place of the order list.
        if (acceptTrade == 0 && openTelFast == 0 && acceptTel == 0 && !isCooperation) {
            showEmpty()
            currEmptyView.initBottom2View(
                "您已关闭【付费接单】，开启后可享受优质派单  ",
                "去开启>",
                -240,
                200,
                980,
                object : EmptyView.EmptyViewClickBack {
                    override fun clickTxt() {
                        startActivity(Intent(mActivity, ServiceManager::class.java))
                    }

                }, R.color.green
            )
            currEmptyView.setEmptyContent("", R.mipmap.default_order)
        } else {
            showLoading()
            val http = RxHttp(mActivity)
            addLifecycle(http)
            val params = JsonObject()
            params.addProperty("businessType", 1)
            // lastId is left out on the first page, so the server returns the newest orders.
            if (lastId != 0) {
                params.addProperty("lastId", lastId)
            }
            params.addProperty("result", 0)
            http.postPageWithJson("getWaitingOrders", params, object : HttpPageResult<List<AssistantOrder>>() {
                override fun OnSuccess(resultData: List<AssistantOrder>?, lastPage: Int, msg: String?) {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                    // The empty layout is shown only for an empty first page. An empty later page
                    // falls through to the else branch, which appends nothing and turns load-more
                    // off.
                    if ((resultData.isNullOrEmpty() && lastId == 0)) {
                        showContent()
                        initOrderEmptyView()
                        initRecordView()
                    } else {
                        ll_empty.visibility = View.GONE
                        view_margin.visibility = View.GONE
                        record_order.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        // On a first page the old timer is cancelled and the adapter dropped, so
                        // the code below builds a fresh adapter and restarts the timer from zero.
                        if (lastId == 0) {
                            timer?.cancel()
                            adapter = null
                            dataList.removeAll(dataList)
                        }
                        showContent()
                        // Pages after the first carry the server's nowTime at the moment they
                        // arrive, while the timer counts from the first page. Shifting nowTime
                        // back puts them on the same baseline. For example, if page 2 arrives at
                        // passTimeSeconds 30 with nowTime N, it stores N-30000; at the next tick
                        // the remaining time is closeTime-N-1000.
                        if (lastId != 0) resultData?.forEach { it.nowTime -= passTimeSeconds * 1000 }
                        dataList.addAll(resultData.orEmpty())
                        // Load-more stays on only when the page just received holds 10 orders.
                        smartRefreshLayout.setEnableLoadmore((resultData?.size ?: 0) > 9)
                        // adapter is null only after a first page, because the block above cleared
                        // it. Later pages just notify the adapter they already have.
                        if (adapter == null) {
                            initTimer()
                            initAdapter()
                        } else {
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }

                // Failure stops both spinners and passes the server message to the base error
                // view.
                override fun OnFail(code: Int, msg: String?) {
                    smartRefreshLayout?.finishRefresh()
                    smartRefreshLayout?.finishLoadmore()
                    setErrorViewTip(msg)
                }
            })
        }
    }


    /**
     * Shows a single-message dialog with one dismiss button. It is not cancellable, so the button
     * is the only way out.
     */
    fun customDialog(title: String) {
        val dialog = CustomDialog(context as Activity, false, false)
        dialog.setContentMsg(title)
        dialog.setCancleable(false)
        dialog.setPositiveButton("我知道了") {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Same as the one-argument version, but it passes true as the second constructor argument and
     * sets a separate title.
     */
    private fun customDialog(title: String, content: String) {
        val dialog = CustomDialog(context as Activity, true, false)
        dialog.setTitle(title)
        dialog.setContentMsg(content)
        dialog.setCancleable(false)
        dialog.setPositiveButton("我知道了") {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * lawyerId read in initViews; updateAcceptState stores it on orders accepted through event
     * state 5.
     */
    private var owner = 0
    /**
     * Loads this user's dispatched orders with results 1, 2 or 3, capped at 30, into record_view
     * below the empty block. It runs only after an empty first page of waiting orders.
     */
    private fun initRecordView() {
        val http = RxHttp(mActivity)
        addLifecycle(http)
        val params = JsonObject()
        val stateArr = JsonArray()
        stateArr.add(1)
        stateArr.add(2)
        stateArr.add(3)
        params.addProperty("businessType", 1)
        params.addProperty("pageSize", 30)
        params.add("resultList", stateArr)
        http.postPageWithJson("dispatchGetOrdersV1", params, object : HttpPageResult<List<AssistantOrder>>() {
            override fun OnSuccess(resultData: List<AssistantOrder>?, lastPage: Int, msg: String?) {
                // With no records either, the fragment falls back to the state layout's empty
                // view.
                if (resultData.isNullOrEmpty()) {
                    showEmpty()
                    initEmptyView()
                } else {
                    record_order.visibility = View.VISIBLE
                    recordDataList.clear()
                    recordDataList.addAll(resultData)
                    // Load-more stays off because the record list is a single fixed page.
                    smartRefreshLayout.setEnableLoadmore(false)
                    // pageSize is 30, so a full page (30 items) may mean more records exist. A
                    // link then opens DispatchRecordActivity with the full history.
                    if (recordDataList.size > 29) {
                        empty_bottom.visibility = View.VISIBLE
                        assistent_tipto.setOnClickListener {
                            startActivity(
                                Intent(
                                    activity,
                                    DispatchRecordActivity::class.java
                                )
                            )
                        }
                    }
                    // The record adapter and its listeners are built once. Later loads refill
                    // recordDataList in place and only notify.
                    if (recordAdapter == null) {
                        recordAdapter = OrderAssistantAdapter(recordDataList, activity)
                        record_view.layoutManager = LinearLayoutManager(activity)
                        record_view.adapter = recordAdapter
                        // Button handling matches the main list. State 0 logs the
                        // "ReceiptOrderClick" analytics event and tries to grab the order. State 1
                        // opens the chat for its type. States 2, 3 and 4 explain why the order is
                        // closed.
                        recordAdapter!!.setCallBack(object : OrderAssistantAdapter.OrderAssistantCallBack {
                            override fun clickBtn(bean: AssistantOrder) {
                                when (bean.state) {
                                    0 -> {
                                        MobclickAgent.onEvent(getContext(), "ReceiptOrderClick")
                                        receiveOrder(bean.businessId, bean.type)
                                    }
                                    1 -> {
                                        if(bean.type==1)//图文订单
                                            startActivity(
                                                Intent(
                                                    context,
                                                    ConsultChat::class.java
                                                ).putExtra("tradeId", bean.businessId)
                                            )
                                        else
                                            startActivity(
                                                Intent(
                                                    context,
                                                    TelPhoneChat::class.java
                                                ).putExtra("tradeId", bean.businessId)
                                            )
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
                        // A row tap does nothing for state 0, because grabbing happens only
                        // through the button. Other states act as the button does.
                        recordAdapter!!.addItemClickListener { adapter, order, position ->
                            when (order.state) {
                                0 -> {

                                }
                                1 -> {
                                    if (order.type == 1)
                                        startActivity(Intent(context, ConsultChat::class.java).putExtra("tradeId", order.businessId))
                                    else
                                        startActivity(
                                            Intent(
                                                context,
                                                TelPhoneChat::class.java
                                            ).putExtra("tradeId", order.businessId)
                                        )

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
                    } else {
                        recordAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun OnFail(code: Int, msg: String?) {
            }

        })

    }


    /**
     * Binds dataList to a new adapter. The callbacks route button and row taps by order state, and
     * type 1 opens ConsultChat while any other type opens TelPhoneChat.
     */
    private fun initAdapter() {
        adapter = OrderAssistantAdapter(dataList, activity)
        recyclerView.setClipToPadding(false)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()
        // Only state 0 grabs the order. States 2 and 4 show the same "taken by another lawyer"
        // message, and state 3 says the user reassigned it after this lawyer gave it up.
        adapter!!.setCallBack(object : OrderAssistantAdapter.OrderAssistantCallBack {
            override fun clickBtn(bean: AssistantOrder) {
                when (bean.state) {
                    0 -> {
                        MobclickAgent.onEvent(getContext(), "ReceiptOrderClick")
                        receiveOrder(bean.businessId, bean.type)
                    }
                    1 -> {
                        if (bean.type == 1)//图文订单
                            startActivity(Intent(context, ConsultChat::class.java).putExtra("tradeId", bean.businessId))
                        else
                            startActivity(Intent(context, TelPhoneChat::class.java).putExtra("tradeId", bean.businessId))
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
        // Row taps mirror the button, except that state 0 rows are inert.
        adapter!!.addItemClickListener { adapter, order, position ->
            when (order.state) {
                0 -> {

                }
                1 -> {
                    if (order.type == 1)
                        startActivity(Intent(context, ConsultChat::class.java).putExtra("tradeId", order.businessId))
                    else
                        startActivity(Intent(context, TelPhoneChat::class.java).putExtra("tradeId", order.businessId))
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
     * Posts "receiveOrder" for the business id and shows a loading dialog until the server
     * answers. Every outcome ends by posting OrderEvent(2).
     */
    fun receiveOrder(tradeId: String, type: Int) {
        tipDialog?.show()
        var http = RxHttp(activity)
        addLifecycle(http)
        var params = JsonObject()
        params.addProperty("businessId", tradeId)
        params.addProperty("businessType", 1)
        http.postWithJson("receiveOrder", params, object : HttpResult<Boolean>() {
            override fun OnSuccess(data: Boolean?, msg: String?) {
                tipDialog?.dismiss()
                // true means the grab went through. Any other value, including null, is treated as
                // lost to another lawyer: the list reloads and a dialog explains.
                if (data == true) {
                    if (type == 1) {
                        startActivity(Intent(context, ConsultChat::class.java).putExtra("tradeId", tradeId))
                        smartRefreshLayout.autoRefresh()
                        // OrderEvent(8) also comes back to this fragment's baseEvent and triggers
                        // another reload.
                        EventBus.getDefault().post(OrderEvent(8, tradeId, 0))
                        EventBus.getDefault().post(BaseEvent(7))
                    } else {
                        startActivity(Intent(context, TelPhoneChat::class.java).putExtra("tradeId", tradeId))
                        EventBus.getDefault().post(BaseEvent(7))
                        // Phone orders skip the direct refresh. The OrderEvent(5) posted here
                        // comes back through baseEvent and marks the row as accepted by owner in
                        // place.
                        EventBus.getDefault().post(OrderEvent(5, tradeId))
                    }
                } else {
                    smartRefreshLayout.autoRefresh()
                    activity?.runOnUiThread {
                        customDialog("抢单失败", "很遗憾，已被其他律师抢单，下次快点哦")
                    }
                }
                // OrderEvent(2) is posted on success and failure alike; this fragment handles
                // state 2 in updateTradeState.
                EventBus.getDefault().post(OrderEvent(2))
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                // Code 10001 opens NotEnoughDialog. Other failures show the lost-grab dialog, but
                // only when the server sent a message.
                if (code == 10001) {
                    NotEnoughDialog(activity!!).show()
                } else {
                    if (msg != null) {
                        activity?.runOnUiThread {
                            customDialog("抢单失败", "很遗憾，已被其他律师抢单，下次快点哦")
                        }
                    }
                }
                EventBus.getDefault().post(OrderEvent(2))

            }


        })
    }

    /**
     * Marks matching orders as accepted by the given lawyer and redraws just those rows.
     */
    private fun updateAcceptState(tradeId: String, owner: Int, state: Int, closeTime: Long) {
        for (i in 0 until dataList.size) {
            val orderAssistantBean = dataList[i]

            if (orderAssistantBean.businessId == tradeId) {
                orderAssistantBean.state = state
                orderAssistantBean.lawyerId = owner
                // A closeTime of 0 leaves the order's existing deadline in place.
                if (closeTime != 0L) {
                    orderAssistantBean.closeTime = closeTime
                }
                adapter!!.notifyItemChanged(i)
            }
        }
    }

    /**
     * Restarts the shared second counter and a timer that ticks once a second. Each tick
     * recomputes the countdown text of every order in state 0 or 1 from the values the server
     * sent.
     */
    private fun initTimer() {
        passTimeSeconds = 0
        // With Long.MAX_VALUE as the duration, the timer keeps ticking until the next first page
        // or onDestroy cancels it.
        timer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onFinish() {
                showToast("----->结束了")
                EventBus.getDefault().post(OrderEvent(2))
            }

            override fun onTick(p0: Long) {
                passTimeSeconds += 1
                if (dataList.isNotEmpty()) {
                    for (i in 0 until dataList.size) {
                        val orderAssistantBean = dataList[i]
                        // Remaining milliseconds are closeTime minus nowTime, the server time when
                        // the order loaded, minus the elapsed ticks. For example,
                        // closeTime-nowTime = 600000 after 10 ticks gives 590000.
                        val timeDiffer: Long =
                            orderAssistantBean.closeTime - orderAssistantBean.nowTime - passTimeSeconds * 1000
                        // Orders in any other state keep their last showTimer text.
                        if (orderAssistantBean.state == 0 || orderAssistantBean.state == 1) {
                            val showTime: String = DateUtil.dealShowTimer(timeDiffer)
                            orderAssistantBean.showTimer = showTime
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }

            }

        }
        timer?.start()

    }

    /**
     * Cancelling the timer stops ticks from touching the list and adapter after the view is gone.
     * Unregistering ends event delivery.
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
         * Plain factory; the fragment takes no arguments.
         */
        fun newInstance(): AllAssistantOrder {
            return AllAssistantOrder()
        }
    }
}
