/*
 * Searches a paged list of prisons, filtered by a province and city picked in the Area screen, and
 * shows them in a RecyclerView inside a pull-to-refresh layout. Picking an area fills tv_area and
 * the two ids, and a text-change subscription enables the search button only while an area is
 * shown. The search button, pull-to-refresh and the empty-state reload all reset paging the same
 * way: page 1, empty list, hidden tip, then doSearch. Load-more calls doSearch directly with the
 * page left by the last success. doSearch posts getPrisonList, appends the returned page, stores
 * the server's last-page flag and advances the page counter.
 */
package com.ls365.lvtu.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Html
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.PrisonListAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.PrisonBean
import com.ls365.lvtu.bean.PrisonListBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_tool_prison.*

/**
 *  监狱查询
 * */
class ToolPrison : BaseActivity() {

    // Next page to request, starting at 1. It is raised only after a successful page, so after
    // pages 1 and 2 load it holds 3, and a failed page is asked for again on the next load-more.
    private var currentPage = 1//默认页码
    // Backing list shared with the adapter; every change here is followed by notifyDataSetChanged.
    private val mList = mutableListOf<PrisonBean>()
    private var prisonListAdapter: PrisonListAdapter? = null
    // Request code that onActivityResult matches to accept the Area result.
    private val REQUEST_CITY = 111
    // Copied from the server response. Once true, doSearch sends no request, and showTip shows
    // tv_tip.
    private var isLastPage = false//是否滑动到底了
    // Filled from the Area result and reset to null by tv_clear; Gson writes a null value as JSON
    // null in the request.
    private var provinceId: String? = null//省id
    private var cityId: String? = null//市id

    override fun getContentView(): View = smartRefreshLayout

    override fun getLayoutId(): Int = R.layout.activity_tool_prison

    override fun initViews() {
        setBack()
        setTitle("监狱信息查询")
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                isLastPage = false
                showTip()
                currentPage = 1
                mList.removeAll(mList)
                prisonListAdapter?.notifyDataSetChanged()
                doSearch()
            }
        })
        // Clearing the area empties tv_area, which disables the search button through this
        // subscription.
        val observable: Observable<CharSequence> = RxTextView.textChanges(tv_area)
        observable.subscribe { t ->
            btn_search.isEnabled = t.isNotEmpty()//已选择区域才恢复可用状态
        }

        initList()
    }

    /**
     *
     * recyclerView列表
     * */
    private fun initList() {
        mList.clear()
        // Blocks touches on the list while it is being cleared and refilled.
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        smartRefreshLayout.setOnRefreshListener {
            isLastPage = false
            showTip()
            currentPage = 1
            mList.removeAll(mList)
            prisonListAdapter?.notifyDataSetChanged()
            doSearch()
        }
        // Does not reset paging; it continues from currentPage.
        smartRefreshLayout.setOnLoadmoreListener {
            doSearch()
        }
        prisonListAdapter = PrisonListAdapter(mList, this)
        recyclerView.adapter = prisonListAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        prisonListAdapter!!.addItemClickListener { view, it1, position ->

        }
    }

    override fun setViewClick() {
        layout_area_pick.setOnClickListener(this)
        btn_search.setOnClickListener(this)
        tv_clear.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_area_pick ->
                //区域
                startActivityForResult(Intent(this, Area::class.java), REQUEST_CITY)
            R.id.btn_search -> {
                isLastPage = false
                showTip()
                currentPage = 1
                mList.removeAll(mList)
                prisonListAdapter?.notifyDataSetChanged()
                // Hidden until a response arrives; both OnSuccess and OnFail show it again.
                layout_result.visibility = View.GONE
                doSearch()
            }
            R.id.tv_clear -> {
                // Only the filter is cleared. The loaded list stays, and a later pull-to-refresh
                // sends null ids.
                tv_area.text = null
                cityId = null
                provinceId = null
                layout_result.visibility = View.GONE
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CITY && data != null) {
            cityId = data.getStringExtra("cityId")
            provinceId = data.getStringExtra("provincesId")
            val di = data.getStringExtra("cityName")
            val shen = data.getStringExtra("provincesName")

            // When the city is "不限", only the province is shown; otherwise province A and city B
            // show as "A-B".
            if (di == "不限") {
                tv_area.text = shen
            } else {
                tv_area.text = shen + "-" + di
            }


        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     *  搜索
     * */
    @SuppressLint("SetTextI18n")
    private fun doSearch() {
        // Even without a request, the refresh and load-more spinners started by the gesture must
        // be stopped here.
        if (isLastPage) {
            showToast("没有更多数据了")
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadmore()
            }
            return
        }
        val http = RxHttp(this)
        addLifecycle(http)
        val params = JsonObject()
        params.addProperty("provinceId", provinceId)
        params.addProperty("cityId", cityId)
        params.addProperty("pageNow", currentPage)
        params.addProperty("pageSize", 10)
        http.postWithJson("getPrisonList", params, object : HttpResult<PrisonListBean>() {
            override fun OnSuccess(list: PrisonListBean?, msg: String?) {
                layout_result.visibility = View.VISIBLE
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                }
                //api是否返回空列表
                if (list != null && list.list != null && list.list.size == 0 && currentPage == 1) {
                    //接口返回"list":[]时，显示空视图
                    showEmpty()
                    return
                }
                showContent()
                // The count comes from recordCount, the server total, not from the size of the
                // loaded list.
                tv_result_num.text = Html.fromHtml("（共<font color='#1AC095'>${list?.recordCount}</font>所机构）");
                mList.addAll(list!!.list)
                prisonListAdapter?.notifyDataSetChanged()
                // The flag is stored before showTip so the tip reflects this page.
                isLastPage = list.isLastPage
                showTip()
                currentPage++

            }

            override fun OnFail(code: Int, msg: String?) {
                layout_result.visibility = View.VISIBLE
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                }
                // The failure message is handed to the error view.
                setErrorViewTip(msg)
            }

        })
    }

    private fun showTip() {
        tv_tip.visibility = if (isLastPage) View.VISIBLE else View.GONE
    }


}
