/*
 * Shows a paginated list of the user's reviews with pull-to-refresh and load-more, plus a score
 * summary taken from the first page. Every load goes through lawyerCommentList, which reads and
 * updates isLastPage, isLoading and currentPage. The adapter shares the list that this method
 * appends to. Refresh and the empty-state reload both reset the paging state and clear that list
 * before asking for page 1 again.
 */
package com.ls365.lvtu.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.MyEvaluteAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.Evalute
import com.ls365.lvtu.bean.EvaluteListBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DecimalPointUtils
import kotlinx.android.synthetic.main.activity_evalute_manager.*

class MyEvaluteManager : BaseActivity(){

    // Set from the response's isNextPage (0 means none). While true, every load only shows a toast
    // and stops the indicators, until refresh or reload resets it.
    private var isLastPage = false
    // Set before a request and cleared in both callbacks, so a second trigger while a request is
    // pending is dropped.
    private var isLoading = false
    // 1-based page number sent as pageNow. It advances only after a successful response, and page
    // 1 alone drives the header and the empty state.
    private var currentPage = 1
    // The same instance is handed to the adapter, so it is changed in place and the adapter is
    // notified, never replaced.
    private var list: ArrayList<Evalute>? = null
    private var adapter: MyEvaluteAdapter? = null

    override fun initViews() {
        setBack()
        setTitle("我的评价")
        initStateLayout(object : LoadHelper.EmptyClickListener{
            override fun reload() {
                isLastPage = false
                currentPage = 1
                // Removing all of its own elements empties the list before page 1 is fetched
                // again.
                list?.removeAll(list!!)
                lawyerCommentList()
            }
        })
        getCurrEmptyView().setEmptyContent("暂无评价\n可在服务完成后邀请用户评价")

        // This must run before the first request, because it creates the list and adapter that the
        // success callback appends to.
        initData()


        showLoading()
        lawyerCommentList()
    }



    override fun getContentView(): View {
        return smartRefreshLayout
    }

    override fun onClick(view: View?) {

    }

    override fun setViewClick() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_evalute_manager
    }

    private fun initData(){
        recyclerView.layoutManager = LinearLayoutManager(this)

        smartRefreshLayout.setOnRefreshListener {
            isLastPage = false
            currentPage = 1
            list?.removeAll(list!!)
            lawyerCommentList()

        }
        smartRefreshLayout.setOnLoadmoreListener {
            recyclerView.recycledViewPool.clear()
            lawyerCommentList()

        }
        // Blocks touches on the list while its contents are being reset or appended.
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)

        list = ArrayList()
        adapter = MyEvaluteAdapter(list!!,this)
        recyclerView?.adapter = adapter
    }



    private fun lawyerCommentList(){
        if (isLastPage){
            showToast("没有更多数据了")
            smartRefreshLayout?.let {
                it.finishRefresh()
                it.finishLoadmore()
            }
            return
        }
        if (isLoading){
            return
        }
        isLoading = true

        val http = RxHttp(this)
        addLifecycle(http)

        val params = JsonObject()
        params.addProperty("pageNow",currentPage)
        params.addProperty("pageSize",10)

        http.postWithJson("lawyerCommentList",params,object : HttpResult<EvaluteListBean>(){
            override fun OnSuccess(t: EvaluteListBean?, msg: String?) {
                isLoading = false

                smartRefreshLayout?.let {
                    it.finishRefresh()
                    it.finishLoadmore()
                }

                // Only an empty or missing first page shows the empty state
                if ((t == null || t.userComment?.size == 0) && currentPage == 1){
                    ll_score.visibility = View.GONE
                    view_bg.visibility = View.GONE
                    evalute_num.text = "(共0个评价)"
                    showEmpty()
                    return
                }
                // Later pages only append rows and leave the summary as it is.
                if (currentPage == 1){
                    showContent()
                    ll_score.visibility = View.VISIBLE
                    view_bg.visibility = View.VISIBLE
                    evalute_num.text = "(共${t?.commentNumber}个评价)"
                    evalute_score.text = DecimalPointUtils.getValidNumber(t?.totalScore.toString())
                    // A null totalScore gives a zero rating.
                    evalute_rat.rating = t?.totalScore?.toFloat() ?: 0f
                }
                // A null userComment appends nothing, yet the page still advances. For example, a
                // null response on page 2 adds no rows, leaves isLastPage false and moves on to
                // page 3.
                list?.addAll(t?.userComment ?: arrayListOf())
                isLastPage = t != null && t.isNextPage == 0
                currentPage++
                adapter?.notifyDataSetChanged()
            }

            override fun OnFail(code: Int, msg: String) {
                isLoading = false

                // List and currentPage are left unchanged, so the next load-more asks for the same
                // page again.
                setErrorViewTip(msg)
                smartRefreshLayout?.let {
                    it.finishRefresh()
                    it.finishLoadmore()
                }
            }
        })
    }
}
