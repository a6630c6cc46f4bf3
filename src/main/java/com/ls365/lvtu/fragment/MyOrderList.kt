/*
 * Shows a paged list of orders, filtered by the tab state and by a service type that arrives
 * through events. Pages are fetched by cursor: lastId is 0 for the first page and the id of the
 * last loaded order after that. Each response replaces or extends dataList, which is handed to the
 * adapter when it is first created. Refresh and load-more come from an outside SmartRefreshLayout
 * that is stored here and finished after each request. OrderEvent messages on the bus trigger
 * refreshes or a change of service type.
 */
package com.ls365.lvtu.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.ConsultChat
import com.ls365.lvtu.activity.OrderAssistant
import com.ls365.lvtu.activity.TelPhoneChat
import com.ls365.lvtu.adapter.MyOrderAdapter
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.newBean.MyOrder
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.ToastUtil
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyOrderList : BaseFragment() {
    /**
     * Tab status filter taken from the arguments; 0 sends no appStatus.
     */
    private var state = 0
    private var dataList: MutableList<MyOrder> = ArrayList()
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var adapter: MyOrderAdapter? = null
    private var isLoading = false
    /**
     * Service type filter; -1 sends no serviceType, and only event 6 changes it.
     */
    private var listType = -1
    /**
     * Paging cursor; 0 requests the first page and makes the next success replace dataList rather
     * than append to it.
     */
    private var lastId = 0

    override fun getContentView(): View {
        return view!!.findViewById<LinearLayout>(R.id.my_order_list_rootView)
    }

    companion object {
        fun newInstance(listType: Int, state: Int): MyOrderList {
            val fragment = MyOrderList()
            val args = Bundle()
            args.putInt("state", state)
            args.putInt("listType", listType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            state = requireArguments().getInt("state")
            requireArguments().getInt("listType")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_order_list

    /**
     * Restarts from the first page and keeps the given layout so the response can finish its
     * animation.
     */
    fun dataRefresh(smartRefreshLayouts: SmartRefreshLayout) {
        this.smartRefreshLayout = smartRefreshLayouts
        view!!.findViewById<LinearLayout>(R.id.layout_bottom)?.visibility = View.GONE
        dataList.removeAll(dataList)
        lastId = 0
        getOrder(listType)
    }

    fun dataLoadMore(smartRefreshLayouts: SmartRefreshLayout) {
        this.smartRefreshLayout = smartRefreshLayouts
        // Needs at least one loaded order, because an empty list gives lastIndex -1 and the lookup
        // throws. For example, if the last order has id 57, the next request sends lastId 57.
        lastId = dataList[dataList.lastIndex].id
        getOrder(listType)
    }

    override fun loadData() {
        // Only the unfiltered default list loads by itself; after an event sets listType, loading
        // waits for refresh or events.
        if (listType == -1) {
            lastId = 0
            getOrder(listType)
        }
    }

    override fun initViews() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                lastId = 0
                getOrder(listType)
            }
        })
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun setViewClick() {
        view!!.findViewById<TextView>(R.id.tv_get_order).setOnClickListener(this)
    }

    private fun showBottomLayout() {
        // Shows the bottom layout only when a layout is stored and load-more is off; a null layout
        // compares as null, not false.
        if (smartRefreshLayout?.isEnableLoadmore == false) {
            view!!.findViewById<LinearLayout>(R.id.layout_bottom)?.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_get_order -> {
                MobclickAgent.onEvent(mActivity, "OrderListClick2")
                startActivity(Intent(activity, OrderAssistant::class.java))
            }
        }
    }

    override fun onResume() {
        initEmptyView()
        super.onResume()
    }

    private fun initEmptyView() {
        currEmptyView.apply {
            setEmptyContent("暂无相关订单", R.mipmap.default_order)
            goneBottomView()
            setEmptyImgPadding(-160)
        }
    }

    /**
     * Sends serviceType only for type >= 0 and appStatus only for a nonzero state, so -1 and 0
     * mean no filter. Both callbacks clear isLoading and stop the refresh and load-more
     * animations, whichever one was running.
     */
    private fun getOrder(type: Int) {
        showLoading()
        RxHttp(context)
            .also { it1 -> addLifecycle(it1) }
            .postWithJson("queryPage", JsonObject().apply {
                addProperty("businessType", 1)
                addProperty("lastId", lastId)
                addProperty("pageSize", 10)
                if (type >= 0)
                    addProperty("serviceType", type)
                if (state != 0)
                    addProperty("appStatus", state)
            }, object : HttpResult<List<MyOrder>>() {
                override fun OnSuccess(netList: List<MyOrder>?, msg: String?) {
                    isLoading = false
                    smartRefreshLayout?.finishRefresh()
                    smartRefreshLayout?.finishLoadmore()
                    // Shows the empty state only when nothing is loaded at all; an empty later
                    // page keeps the current list.
                    if (netList.isNullOrEmpty() && dataList.isEmpty()) {
                        showEmpty()
                    } else {
                        showContent()
                        // A first-page response replaces the list instead of appending to it.
                        if (lastId == 0) dataList.clear()
                        dataList.addAll(netList!!)
                        // The adapter is built on the first non-empty result and reused after
                        // that.
                        if (null == adapter) {
                            initAdapter()
                        } else adapter?.notifyDataSetChanged()
                        adapter?.setTabState(state)
                        showBottomLayout()
                    }
                }

                override fun OnFail(code: Int, msg: String?) {
                    isLoading = false
                    smartRefreshLayout?.finishRefresh()
                    smartRefreshLayout?.finishLoadmore()
                    setErrorViewTip(msg, 300)
                }
            })
    }

    private fun initAdapter() {
        adapter = MyOrderAdapter(dataList, context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.addItemClickListener { _, myOrder, i ->
            MobclickAgent.onEvent(context, "OrderDetailClick")
            // Closed orders (status 4) only show a toast. Other orders open ConsultChat for
            // service type 0 and TelPhoneChat otherwise, both keyed by questionSn.
            if (myOrder.status == 4) {
                ToastUtil.setToast(context, "订单已关闭")
            } else {
                if (myOrder.serviceType == 0) {
                    startActivity(Intent(context, ConsultChat::class.java).putExtra("tradeId", myOrder?.questionSn))
                } else {
                    startActivity(Intent(context, TelPhoneChat::class.java).putExtra("tradeId", myOrder?.questionSn))
                }
            }
        }
    }

    /**
     * Event codes work as follows: 1 refreshes only for questionType 1; 2–5 and 9 always refresh;
     * 6 switches the service type and reloads if tradeState matches this tab; 7 clears and reloads
     * when both the state and the type match; 8 refreshes only the type-1 list. The autoRefresh
     * calls do nothing until dataRefresh or dataLoadMore has stored a layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun baseEvent(event: OrderEvent) {
        when (event.state) {
            1 -> {
                if (event.questionType == 1) smartRefreshLayout?.autoRefresh()
            }
            2, 3, 4, 5, 9 -> {
                smartRefreshLayout?.autoRefresh()
            }
            6 -> {
                dataList.clear()
                lastId = 0
                // Setting the adapter again makes the RecyclerView drop its current views and
                // rebind from the cleared list.
                view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                listType = event.questionType
                if (state == event.tradeState) {
                    getOrder(listType)
                }
            }
            7 -> {
                dataList.clear()
                adapter?.notifyDataSetChanged()
                lastId = 0
                if (state == event.tradeState && listType == event.questionType) {
                    getOrder(listType)
                }
            }
            8 -> {
                if (listType == 1) {
                    smartRefreshLayout?.autoRefresh()
                }
            }
        }
    }

    override fun onDestroy() {
        // Balances the registration made in initViews.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
