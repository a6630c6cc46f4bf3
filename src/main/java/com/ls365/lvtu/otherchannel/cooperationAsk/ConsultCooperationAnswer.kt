/*
 * Shows a paged list of consultation trades in a pull-to-refresh list, and opens a chat screen
 * when an item is tapped. newInstance stores listType and consultType in the arguments, and
 * onCreate reads them back. initViews then builds the list and adapter before loadData calls
 * getList. getList posts the current page number to listFreeTrade, appends the results to the
 * dataList it shares with the adapter, and advances currentPage until the server marks the last
 * page.
 */
package com.ls365.lvtu.otherchannel.cooperationAsk

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.CooperationFreeTrade
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.LastPageBean
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.otherchannel.OtherLocalConsultChat
import com.ls365.lvtu.statelayout.LoadHelper

class ConsultCooperationAnswer : BaseFragment() {

    private var adapter: CooperationAnswerAdapter? = null
    /**
     * Read from the arguments in onCreate; it is sent as the request's type and also picks the
     * empty-state tip and whether the adapter shows reply counts.
     */
    private var listType = 0
    /**
     * Passed to the adapter and to the chat screen, but not sent with the list request.
     */
    private var consultType = 0

    /**
     * One-based page to request next; getList increments it only after a successful response that
     * is not an empty first page, and both refresh and reload reset it to 1.
     */
    private var currentPage = 1

    /**
     * Once true, getList sends no request and only closes the refresh indicators with a toast;
     * refresh and reload clear it.
     */
    private var isLastPage: Boolean = false

    companion object {

        /**
         * Arguments survive fragment recreation, so both ints are stored in the Bundle and read
         * back in onCreate rather than set on fields directly.
         */
        fun newInstance(listType: Int, consultType: Int): ConsultCooperationAnswer {

            val fragmentAnswer = ConsultCooperationAnswer()
            val bundle = Bundle().also {
                it.putInt("listType", listType)
                it.putInt("consultType", consultType)
            }
            fragmentAnswer.arguments = bundle
            return fragmentAnswer
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            listType = it.getInt("listType")
            consultType = it.getInt("consultType")
        }
    }

    override fun loadData() {
        getList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_invite_answer
    }

    override fun initViews() {
        initEmptyView()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).run {
            // Blocks touches on the content during refresh and load-more, while dataList is being
            // cleared and refilled.
            setDisableContentWhenRefresh(true)
            setDisableContentWhenLoading(true)
            setOnRefreshListener {
                // A pull-to-refresh starts over from page 1: the flag and the list are reset
                // before loading, so the new first page replaces the old items instead of
                // extending them.
                isLastPage = false
                currentPage = 1
                dataList?.removeAll(dataList!!)
                loadData()
            }
            setOnLoadmoreListener {
                loadData()
            }
        }

        // The adapter holds this same list instance, so the addAll in getList and the clears in
        // refresh and reload appear once notifyDataSetChanged is called.
        dataList = mutableListOf()
        adapter = CooperationAnswerAdapter(dataList!!, requireActivity(), consultType, listType)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        if (recyclerView != null) {
            recyclerView.adapter = adapter
        }
        adapter!!.addItemClickListener { _, data, _ ->
            startActivity(
                Intent(activity, OtherLocalConsultChat::class.java).apply {
                    // The chat screen receives the tapped item's tradeId under the key questionId.
                    putExtra("questionId", data.tradeId)
                    putExtra("consultType", consultType)
                }
            )
        }
    }

    private var dataList: MutableList<CooperationFreeTrade>? = null

    private fun initEmptyView() {
        // listType 0 and 1 share the first tip; any other value gets the second.
        val tip = when (listType) {
            1, 0 -> {
                "暂无更多合作方优质咨询"
            }
            else -> {
                "暂无咨询"
            }
        }

        initStateLayout(object : LoadHelper.EmptyClickListener {

            // Called from the empty view; unlike pull-to-refresh, it also notifies the adapter, so
            // the cleared list is drawn before the request returns.
            override fun reload() {
                isLastPage = false
                currentPage = 1
                dataList?.removeAll(dataList!!)
                adapter?.notifyDataSetChanged()
                loadData()
            }
        })
        getCurrEmptyView().setEmptyContent(tip)
    }

    override fun getContentView(): View {
        return requireView().findViewById(R.id.smartRefreshLayout)
    }

    override fun setViewClick() {
    }

    override fun onClick(v: View?) {
    }

    private fun getList() {
        // Guard for load-more after the final page: no request is sent, but both indicators are
        // still finished so the layout leaves its loading state.
        if (isLastPage) {
            showToast("没有更多数据了")
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.run {
                finishRefresh()
                finishLoadmore()
            }
            return
        }
        RxHttp(activity).apply {
            addLifecycle(this)
            postWithJson("listFreeTrade", JsonObject().apply {
                addProperty("pageNum", currentPage)
                addProperty("pageSize", 10)
                addProperty("type", listType)
            }, object : HttpResult<LastPageBean<MutableList<CooperationFreeTrade>>>() {
                override fun OnSuccess(t: LastPageBean<MutableList<CooperationFreeTrade>>?, msg: String?) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.run {
                        finishRefresh()
                        finishLoadmore()
                    }

                    val data = t?.data
                    // A null or empty first page shows the empty view and returns without
                    // advancing currentPage. An empty later page falls through, adds nothing and
                    // still increments the page.
                    if (data.isNullOrEmpty() && currentPage == 1) {
                        showEmpty()
                        return
                    }
                    // The flag is set only when the response's isLastPage equals 1. A null
                    // response leaves it false.
                    isLastPage = t?.isLastPage == 1
                    showContent()
                    // orEmpty covers a null data field on pages after the first.
                    dataList?.addAll(data.orEmpty())
                    adapter?.notifyDataSetChanged()
                    currentPage++
                }

                override fun OnFail(code: Int, msg: String?) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.run {
                        finishRefresh()
                        finishLoadmore()
                    }
                    // currentPage and isLastPage are left unchanged on failure, so the next
                    // load-more asks for the same page again.
                    setErrorViewTip(msg)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
