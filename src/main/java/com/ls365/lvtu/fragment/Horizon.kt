/*
 * Shows a paged article list fetched by posting to GetHorizonList with a page index, page size 10
 * and order type 0. A banner is filled from the same endpoint with page size 3 and order type 1.
 * Paging state lives in currentPage and isLastPage: each successful list load appends to mList,
 * copies isLastPage from the response and increments currentPage, while pull-to-refresh and the
 * empty-view reload reset both and empty mList first. The banner request is sent only after a
 * first page that isn't empty arrives, and the banner view is built from lList when that response
 * comes back. Banner auto-scrolling follows onResume and onPause.
 */
package com.ls365.lvtu.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.HorizonWeb
import com.ls365.lvtu.adapter.HorizonBannerViewHolder
import com.ls365.lvtu.adapter.HorizonListAdapter
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.HorizonBannerBean
import com.ls365.lvtu.bean.HorizonBean
import com.ls365.lvtu.bean.HorizonListBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.umeng.analytics.MobclickAgent
import com.zhpan.bannerview.BannerViewPager
import kotlinx.android.synthetic.main.fragment_horizon.*
import java.io.Serializable

class Horizon : BaseFragment(){

    private var mHorizonListAdapter: HorizonListAdapter? = null
    private var mList: MutableList<HorizonBean> = ArrayList()
    private var isLastPage = false
    private var currentPage = 1
    private var mViewPager: BannerViewPager<HorizonBannerBean, HorizonBannerViewHolder>? = null
    private var lList: MutableList<HorizonBannerBean> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.fragment_horizon
    }

    override fun initViews() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                isLastPage = false
                currentPage = 1
                // Removing the list's own elements from itself leaves mList empty, so the reload
                // starts again from page 1.
                mList.removeAll(mList)
                getHorizonListData()
            }
        })
        initList()
    }

    private fun initBannerViewPager() {
        mViewPager = rootView.findViewById(R.id.horizon_banner)
        mViewPager!!.setIndicatorSlideMode(0)
            .setHolderCreator { HorizonBannerViewHolder(lList[0]) }
            .setOnPageClickListener {
                // it is the clicked page index, used to look up the article id in lList.
                startActivity(Intent(mActivity,HorizonWeb::class.java).putExtra("articleId",lList[it].id as Serializable))
                MobclickAgent.onEvent(mActivity, "KeyArticleClick")
            }.setInterval(5000).setPageMargin(resources.getDimensionPixelOffset(R.dimen.dp_8))
            .setRevealWidth(resources.getDimensionPixelOffset(R.dimen.dp_8))
            .setPageStyle(2).create(lList)

    }

    private fun initList() {
        mList.clear()
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        smartRefreshLayout.setOnRefreshListener{
            isLastPage = false
            currentPage = 1
            mList.removeAll(mList)
            loadData()
        }
        smartRefreshLayout.setOnLoadmoreListener{
            loadData()
        }
        showLoading()
        // The !! assumes BaseFragment has already set mActivity by the time initViews runs.
        mHorizonListAdapter = HorizonListAdapter(mList, mActivity!!)
        recyclerView.adapter = mHorizonListAdapter
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mHorizonListAdapter?.addItemClickListener { _, t, _ ->
            MobclickAgent.onEvent(mActivity, "ArticleFormClick")
            startActivity(Intent(mActivity,HorizonWeb::class.java).putExtra("articleId",t.id))
        }
    }

    override fun loadData() {
        // The refresh and load-more listeners both come through here, so the shared paging state
        // decides which page is requested.
        getHorizonListData()
    }

    override fun getContentView(): View = requireView().findViewById(R.id.horizon_contentViewGroup)

    override fun setViewClick() {

    }

    override fun onClick(p0: View?) {
        p0?.let {
            when(it.id) {
            }
        }
    }

    private fun getHorizonListData() {
        // Once a response has flagged the last page, no request is sent: the toast shows and both
        // indicators are stopped, so a further load-more simply ends.
        if (isLastPage) {
            showToast("没有更多数据了")
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadmore()
            }
            return
        }
        val RxHttp =
            RxHttp(activity as Context?)
        addLifecycle(RxHttp)
        val jsonObject: JsonObject = JsonObject()
        // For example, the first load sends pageIndex 1; after it succeeds currentPage is 2, so
        // the next load-more sends 2.
        jsonObject.addProperty("pageIndex", currentPage)
        jsonObject.addProperty("pageSize", 10)
        jsonObject.addProperty("orderType", 0)
        RxHttp.postWithJson(
            "GetHorizonList",
            jsonObject,
            object : HttpResult<HorizonListBean?>() {
                override fun OnSuccess(list: HorizonListBean?, msg: String?) {
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadmore()
                    }
                    // An empty first page shows the empty state and skips the banner. An empty
                    // later page falls through, adds nothing, and still takes isLastPage and
                    // advances currentPage.
                    if (list?.horizonList?.size == 0) {
                        if (currentPage == 1) {
                            showEmpty()
                            return
                        }
                    }
                    showContent()
                    if (currentPage == 1) {
                        // The banner is requested only with page 1, so every refresh or reload
                        // rebuilds it as well.
                        getHorizonBannerData()
                    }
                    mList.addAll(list?.horizonList as MutableList<HorizonBean>)
                    isLastPage = list!!.isLastPage
                    currentPage++
                    mHorizonListAdapter?.notifyDataSetChanged()
                }

                override fun OnFail(code: Int, msg: String) {
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.finishLoadmore()
                    }
                    // Paging state is left unchanged on failure, so a retry requests the same page
                    // again.
                    setErrorViewTip(msg)
                }
            })
    }

    private fun getHorizonBannerData() {
        val RxHttp =
            RxHttp(activity as Context?)
        addLifecycle(RxHttp)
        val jsonObject: JsonObject = JsonObject()
        // The banner always uses the first page, holds at most three items, and uses a different
        // order type than the list.
        jsonObject.addProperty("pageIndex", 1)
        jsonObject.addProperty("pageSize", 3)
        jsonObject.addProperty("orderType", 1)
        RxHttp.postWithJson(
            "GetHorizonList",
            jsonObject,
            object : HttpResult<HorizonListBean?>() {
                override fun OnSuccess(list: HorizonListBean?, msg: String?) {
                    // Clearing first keeps a refresh from adding the banner entries a second time.
                    lList.clear()
                    // For an empty response the range 0..-1 is empty, so lList stays empty but
                    // initBannerViewPager still runs.
                    for (i in 0..list!!.horizonList.lastIndex) {
                        lList.add(HorizonBannerBean(
                            list.horizonList[i].id,
                            list.horizonList[i].title,
                            list.horizonList[i].picUrl))
                    }
                    // The banner view is set up again on each successful banner response.
                    initBannerViewPager()
                }

                override fun OnFail(code: Int, msg: String?) {

                }
            })
    }

    override fun onResume() {
        super.onResume()
        // mViewPager stays null until the first banner response arrives, so before that the ?.
        // calls here and in onPause do nothing.
        mViewPager?.startLoop()
    }

    override fun onPause() {
        super.onPause()
        mViewPager?.stopLoop()
    }
    companion object {
        fun newInstance(): Horizon {
            return Horizon()
        }
    }
}
