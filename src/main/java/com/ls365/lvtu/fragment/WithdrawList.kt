/*
 * Shows a paged transfer list, filtered by a type from the arguments, inside a refresh layout that
 * supports pull-to-refresh and load-more. Each request posts the current page and type; a success
 * appends rows to the list the adapter is built from and advances the page. A refresh resets
 * paging and clears the list before fetching page 0. isLoading drops calls made while a request is
 * running, and isLastPage stops requests once the server marks the last page. The base state
 * layout shows loading, content, empty or an error tip.
 */
package com.ls365.lvtu.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.dhitoshi.refreshlayout.api.RefreshLayout
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.WithdrawListAdapter
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.WalletListBean
import com.ls365.lvtu.https.HttpPageResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper

class WithdrawList : BaseFragment() {
    /**
     * Filter sent as "type" in each request; -1 until onCreate reads it.
     */
    private var type = -1
    /**
     * Zero-based page to request next.
     */
    private var currentPage = 0
    /**
     * Set from the response's lastPage field, and true only when that field equals 1.
     */
    private var isLastPage = false
    /**
     * Set before posting and cleared in both callbacks, so only one request runs at a time.
     */
    private var isLoading = false
    private var adapter: WithdrawListAdapter? = null
    /**
     * Refresh clears this list, each successful page appends to it, and the adapter is built from
     * it.
     */
    private var dataList: MutableList<WalletListBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment has no arguments, so create it through
        // newInstance.
        type = requireArguments().getInt(ARG_PARAM1)
    }


    override fun getContentView(): View {
        return getView()!!.findViewById(R.id.smartRefreshLayout)
    }

    override fun loadData() {
        showLoading()
        getWithdrawListData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_withdraw
    }

    override fun initViews() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            // Reload retries the current page without resetting paging.
            override fun reload() {
                getWithdrawListData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setDisableContentWhenLoading(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener { refreshLayout: RefreshLayout? ->
                currentPage = 0
                isLastPage = false
                dataList.removeAll(dataList)
                getWithdrawListData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnLoadmoreListener { refreshLayout: RefreshLayout? -> getWithdrawListData() }
    }

    private fun initAdapter() {
        // A new adapter over dataList is attached on each call.
        adapter = WithdrawListAdapter(dataList, requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(requireActivity())
    }

    private fun getWithdrawListData() {
        // A call made during an in-flight request returns without finishing the spinners.
        if (isLoading) {
            return
        }
        // Past the last page, only a toast is shown and both spinners are stopped so the layout
        // leaves its loading state.
        if (isLastPage) {
            showToast("没有更多数据了")
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .finishLoadmore()
            }
            return
        }
        isLoading = true
        val rxHttp = RxHttp(requireActivity())
        addLifecycle(rxHttp)
        val jsonObject = JsonObject()
        jsonObject.addProperty("page", currentPage)
        jsonObject.addProperty("type", type)
        // payType is always sent as -1.
        jsonObject.addProperty("payType", -1)
        rxHttp.postPageWithJson("getTransferList", jsonObject, object : HttpPageResult<List<WalletListBean>>() {
            override fun OnFail(code: Int, msg: String?) {
                isLoading = false
                if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishLoadmore()
                }
                // Paging state is left unchanged on failure, so reload asks for the same page
                // again.
                setErrorViewTip(msg)
            }

            override fun OnSuccess(list: List<WalletListBean>?, lastPage: Int, msg: String?) {
                isLoading = false
                if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishLoadmore()
                }
                // An empty first page shows the empty state without advancing; any other result is
                // shown as content, e.g. page 0 with 10 rows and lastPage 0 moves to page 1, and a
                // later response with lastPage 1 makes the next load-more end with the toast.
                if (!list.isNullOrEmpty() || currentPage != 0) {
                    showContent()
                    isLastPage = lastPage == 1
                    currentPage++
                    dataList.addAll(list.orEmpty())
                    if (adapter != null) {
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    showEmpty()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Every resume rebuilds the adapter and reattaches it to the RecyclerView.
        initAdapter()
    }

    override fun setViewClick() {}
    override fun onClick(v: View?) {}

    companion object {
        private const val ARG_PARAM1 = "param1"

        /**
         * Stores type under ARG_PARAM1, which onCreate reads back.
         */
        fun newInstance(type: Int): WithdrawList {
            val fragment = WithdrawList()
            val args = Bundle()
            args.putInt(ARG_PARAM1, type)
            fragment.arguments = args
            return fragment
        }
    }
}
