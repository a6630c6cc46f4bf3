/*
 * Shows the user's past feedback entries, fetched from "getMyFeedBack", in a pull-to-refresh list.
 * Pull-to-refresh, the state layout's reload action and a push event of type 3 all lead to
 * feedBackList, and isLoading keeps that to one request at a time. Each result replaces the
 * contents of feedbackList in place, and the adapter holds that same list, so notifyDataSetChanged
 * is enough after the first load.
 */
package com.ls365.lvtu.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.FeedBackAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.FeedbackBean
import com.ls365.lvtu.event.PushEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedBackList : BaseActivity() {

    /**
     * Shared by reference with FeedBackAdapter; it is cleared and refilled but never reassigned.
     */
    private var feedbackList: MutableList<FeedbackBean> = ArrayList()
    private var adapter: FeedBackAdapter? = null
    /**
     * True while a request is in flight; both callbacks reset it.
     */
    private var isLoading: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_feedlist
    }

    override fun initViews() {
        // The reload action of the empty or error view retries the fetch.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                feedBackList()
            }
        })
        setTitle("我的反馈")
        setBack()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            feedBackList()
        }
        // Content is blocked while refreshing, and load-more is switched off because the request
        // carries no paging parameters.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore(false)
        feedBackList()
    }

    override fun setViewClick() {

    }

    override fun getContentView(): View {
        return findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
    }

    override fun onClick(p0: View?) {
    }

    /**
     * A push of type 3 starts an animated refresh, which runs the refresh listener and so reloads
     * the list; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushEvent(event: PushEvent) {
        when (event.type) {
            3 -> {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
            }
        }
    }

    private fun feedBackList() {
        // The loading state is shown before the guard, so a second call made while loading only
        // shows it again.
        showLoading()
        if (isLoading) return
        isLoading = true
        val http = RxHttp(this)
        addLifecycle(http)
        val obj = JsonObject()
        http.postWithJson("getMyFeedBack", obj, object : HttpResult<List<FeedbackBean>>() {
            override fun OnSuccess(info: List<FeedbackBean>?, msg: String?) {
                isLoading = false
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.run {
                    finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadmore()
                }
                // removeAll on the list itself empties it, and an empty result shows the empty
                // view instead of the list.
                feedbackList.removeAll(feedbackList)
                feedbackList.addAll(info!!)
                if (feedbackList.size == 0) {
                    showEmpty()
                    return
                }
                showContent()
                if (adapter == null) {
                    adapter = FeedBackAdapter(this@FeedBackList, feedbackList)
                    findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
                } else {
                    adapter?.notifyDataSetChanged()
                }
            }

            // On error, the server message goes to the error view and the list keeps its previous
            // items.
            override fun OnFail(code: Int, msg: String?) {
                isLoading = false
                findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
                    ?.run {
                        finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadmore()
                    }
                setErrorViewTip(msg)
            }
        })
    }
}
