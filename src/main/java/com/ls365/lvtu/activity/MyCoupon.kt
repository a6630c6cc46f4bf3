/*
 * Shows a paged, pull-to-refresh list of coupons fetched from the getUserCouponList endpoint.
 * Requests go out eight entries at a time, and each result is appended to dataList, which the
 * adapter displays. The screen switches between loading, empty, content and error states.
 * Pull-to-refresh and empty-state reload reset page to 1, while load-more keeps the current page.
 * initViews must build the adapter before the first request.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.MyCouponAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.CounponQueryBean
import com.ls365.lvtu.bean.MyCounponListBean
import com.ls365.lvtu.bean.Page
import com.ls365.lvtu.dialog.CounponHelpDialog
import com.ls365.lvtu.https.HttpPageResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.EmptyView
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DensityUtil
import kotlinx.android.synthetic.main.activity_counpon.*

class MyCoupon : BaseActivity() {
    private val dataList = mutableListOf<MyCounponListBean>()
    // Next page to request. A value of 1 means a fresh load. It is incremented only after a
    // non-empty page is appended, so after pages 1 and 2 load it holds 3.
    private var page = 1
    private lateinit var adapter: MyCouponAdapter

    override fun getLayoutId(): Int = R.layout.activity_counpon

    override fun initViews() {
        setBack()
        setTitle("我的优惠券")
        setRightIcon(R.mipmap.nav_btn_help)
        // Reload restarts at page 1 so that the next successful result replaces the old list
        // instead of extending it.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                page = 1
                getData()
            }
        })
        initEmptyView()
        // The adapter must exist before getData runs, because the success callback calls
        // notifyDataSetChanged on it.
        adapter = MyCouponAdapter(dataList, this)
        recyclerView.setPadding(0, DensityUtil.dp2px(20f), 0, 0)
        recyclerView.clipToPadding = false
        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Loading shows until the first callback switches to the empty view, the content or an
        // error tip.
        showLoading()
        getData()
    }

    override fun getContentView(): View = smartRefreshLayout

    private fun getData() {
        getListTask()
    }

    override fun setViewClick() {
        right_icon_lay.setOnClickListener(this)
        smartRefreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        // Load-more sends page unchanged, since it already points past the last page loaded.
        smartRefreshLayout.setOnLoadmoreListener {
            getData()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_icon_lay -> {
                CounponHelpDialog(window.decorView, this).show()
            }
        }
    }

    private fun initEmptyView() {
        val emptyView = getCurrEmptyView()
        emptyView.setEmptyContent("暂无优惠券 ")
        emptyView.goneBottomView()
        // The until range excludes the upper bound, so the banner shows for times strictly below
        // it.
        val current = System.currentTimeMillis()
        // The promotion banner is only shown within a fixed time range
        if (current in 1633622400001 until 1635695999000) {
            with(emptyView) {
                showBottomBannerView()
                addBottomBannerViewClick(object : EmptyView.EmptyBottomBannerViewClick {
                    override fun click() {
                        startActivity(
                            Intent(this@MyCoupon, ActivityWeb::class.java).putExtra(
                                "url",
                                "http://promo.example/2021/anniversarya1/"
                            )
                        )
                    }
                })
            }
        }
    }

    private fun getListTask() {
        RxHttp(this).apply {
            addLifecycle(this)
            // Each request asks for page number page with 8 entries.
            val pageParam = Page(page, 8)
            val queryBean = CounponQueryBean(pageParam)
            // The bean is serialized to a JSON string and re-parsed because postPageWithJson takes
            // a JsonObject.
            val jsonObject =
                JsonParser().parse(Gson().toJson(queryBean)) as JsonObject
            this.postPageWithJson(
                "getUserCouponList",
                jsonObject,
                object : HttpPageResult<List<MyCounponListBean>>() {
                    override fun OnSuccess(
                        resultData: List<MyCounponListBean>?,
                        lastPage: Int,
                        msg: String?
                    ) {
                        // Both indicators are stopped whichever gesture started the request.
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadmore()
                        // Only an empty first page counts as no coupons. An empty later page just
                        // marks the end of the data.
                        if (resultData.isNullOrEmpty() && page == 1) {
                            showEmpty()
                        } else {
                            // The old entries are cleared only once a first page with data
                            // arrives, so a refresh keeps them visible until then. Load-more is
                            // re-enabled in case an earlier end of list turned it off.
                            if (page == 1) {
                                dataList.clear()
                                showContent()
                                smartRefreshLayout.setEnableLoadmore(true)
                            }
                            if (resultData.isNullOrEmpty()) {
                                smartRefreshLayout.setEnableLoadmore(false)
                            } else {
                                dataList.addAll(resultData!!)
                                // Advancing only after appending means a failed or empty request
                                // retries the same page.
                                page++
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }

                    // On failure, page and dataList stay unchanged, so the next request asks for
                    // the same page again.
                    override fun OnFail(code: Int, msg: String?) {
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadmore()
                        setErrorViewTip(msg)
                    }
                }
            )
        }
    }
}
