/*
 * Shows a paged list of cooperation trades, filtered by a state value passed in through the
 * fragment arguments. newInstance stores that state and onCreate reads it back. The first load,
 * the empty-view reload, dataRefresh and dataLoadMore all go through getOrderList, which posts the
 * page number, a page size of 10 and the state, then appends the results to dataList. The adapter
 * is built on the first non-empty page from the shared dataList, so later pages only need
 * notifyDataSetChanged. The refresh layout comes from the caller, and its load-more flag decides
 * whether the bottom footer shows.
 */
package com.ls365.lvtu.otherchannel.cooperationOrder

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
import com.ls365.lvtu.activity.OrderAssistant
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.CooperationTradeBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.LastPageBean
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.otherchannel.OtherConsultChat
import com.ls365.lvtu.otherchannel.OtherLocalConsultChat
import com.ls365.lvtu.statelayout.LoadHelper
import com.umeng.analytics.MobclickAgent

class MyCooperationOrderList : BaseFragment() {

    private lateinit var adapter: MyCooperationOrderAdapter
    private var smartRefreshLayout: SmartRefreshLayout? = null
    /**
     * Filter sent with every request and passed to the adapter as its tab state; it stays 0 when
     * no arguments were set.
     */
    private var state = 0
    private val dataList = mutableListOf<CooperationTradeBean>()
    /**
     * Next page to request; it starts at 1, is reset to 1 by the refresh paths and only advances
     * after a non-empty page.
     */
    private var currentPage = 1

    companion object {
        fun newInstance(state: Int): MyCooperationOrderList {
            val fragment = MyCooperationOrderList()
            val bundle = Bundle()
            bundle.putInt("state", state)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            state = requireArguments().getInt("state")
        }
    }

    override fun initViews() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                // Tapping reload on the empty or error view requests the first page again.
                currentPage = 1
                getOrderList()
            }
        })
    }

    /**
     * Hides the footer, empties the rows and restarts at page 1; the layout is kept so the
     * response can stop its spinner.
     */
    fun dataRefresh(smartRefreshLayouts: SmartRefreshLayout) {
        smartRefreshLayout = smartRefreshLayouts
        requireView().findViewById<LinearLayout>(R.id.layout_bottom)?.visibility = View.GONE
        // Empties the list in place, so the list object that was given to the adapter stays the
        // same one.
        dataList.removeAll(dataList)
        currentPage = 1
        getOrderList()
    }

    /**
     * Does not reset the page; it relies on currentPage having been advanced by the last
     * successful load.
     */
    fun dataLoadMore(smartRefreshLayouts: SmartRefreshLayout) {
        smartRefreshLayout = smartRefreshLayouts
        getOrderList()
    }

    override fun loadData() {
        currentPage = 1
        getOrderList()
    }

    override fun setViewClick() {
        requireView().findViewById<TextView>(R.id.tv_get_order).setOnClickListener(this)
    }

    /**
     * The refresh layout is known from the first dataRefresh or dataLoadMore on; until then no
     * footer shows.
     */
    private fun showBottomLayout() {
        if (smartRefreshLayout?.isEnableLoadmore == false) {
            requireView().findViewById<LinearLayout>(R.id.layout_bottom)?.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_get_order -> {
                MobclickAgent.onEvent(mActivity, "OrderListClick2")
                Intent(activity, OrderAssistant::class.java).apply {
                    putExtra("tab", 1)
                }.also {
                    startActivity(it)
                }
            }
        }
    }

    override fun onResume() {
        // The empty view is set up before super.onResume runs.
        initEmptyView()
        super.onResume()
    }

    private fun initEmptyView() {
        currEmptyView.apply {
            setMargin(0, 200, 0, 0)
            setEmptyContent("暂无订单服务记录")
            goneBottomView()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cooper_list
    }

    override fun getContentView(): View {
        return requireView().findViewById<LinearLayout>(R.id.my_order_list_rootView)
    }

    private fun getOrderList() {
        val http = RxHttp(mActivity)
        addLifecycle(http)

        val obj = JsonObject()
        obj.addProperty("pageNum", currentPage)
        obj.addProperty("pageSize", 10)
        obj.addProperty("state", state)

        http.postWithJson("getAllListTrade", obj, object : HttpResult<LastPageBean<MutableList<CooperationTradeBean>>>() {

            override fun OnSuccess(data: LastPageBean<MutableList<CooperationTradeBean>>?, msg: String?) {
                // One callback serves both refresh and load-more, so both animations are finished.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout!!.finishRefresh()
                    smartRefreshLayout!!.finishLoadmore()
                }

                val list = data?.data
                // Shows empty only when nothing came back and nothing is already shown. For
                // example, if page 3 returns an empty list while 20 rows are held, those rows stay
                // visible.
                if (list.isNullOrEmpty() && dataList.isEmpty()) {
                    showEmpty()
                    return
                }
                showContent()

                if (!list.isNullOrEmpty()) {
                    dataList.addAll(list)

                    if (!::adapter.isInitialized) {
                        initAdapter()
                    } else {
                        adapter.notifyDataSetChanged()
                    }
                    // Advancing only on a non-empty page means an empty response makes the next
                    // load ask for the same page again.
                    currentPage++
                }

                // Load-more stays on unless isLastPage is 1; a null response turns it off.
                smartRefreshLayout?.setEnableLoadmore(data != null && data.isLastPage != 1)

                // This line is reached only when dataList holds rows, so the adapter has been
                // created by this point.
                adapter.setTabState(state)

                // The footer appears once load-more has just been turned off, which means the last
                // page was reached.
                showBottomLayout()
            }

            override fun OnFail(code: Int, msg: String?) {
                // A failure leaves dataList and currentPage unchanged, so a retry requests the
                // same page.
                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadmore()
                setErrorViewTip(msg, 300)
            }

        })
    }

    private fun initAdapter() {
        adapter = MyCooperationOrderAdapter(dataList, mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Trades with serviceType 3 open the local consult chat, passing tradeId as questionId
        // with consultType 0. All other trades open the consult chat with tradeId and createTime.
        adapter.addItemClickListener { view, bean, position ->
            if (bean.serviceType == 3) {
                startActivity(Intent(activity, OtherLocalConsultChat::class.java)
                    .putExtra("questionId", bean.tradeId)
                    .putExtra("consultType", 0))
            } else {
                startActivity(Intent(mActivity, OtherConsultChat::class.java)
                    .putExtra("tradeId", bean.tradeId)
                    .putExtra("tradeTime", bean.createTime))
            }
        }
    }
}
