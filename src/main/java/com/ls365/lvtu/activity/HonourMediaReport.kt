/*
 * Lists the lawyer's media reports in a pull-to-refresh list and opens the operate screen to add a
 * new one. Pull-down and the empty-view reload clear reportList before calling lawyerMediaReport,
 * which appends the server's list to it; the first display runs on the still-empty list. The
 * adapter is created lazily on the first successful response and is only notified after that. An
 * HonourEvent of type 0 triggers a refresh and type 6 closes the screen.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.HonourMediaAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.HonourMediaBean
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//媒体报道
class HonourMediaReport : BaseActivity() {
    /**
     * Shared by the adapter and the fetch callback; it must be emptied before each refetch because
     * lawyerMediaReport only appends.
     */
    private var reportList = ArrayList<HonourMediaBean>()
    private var adapter: HonourMediaAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_honour_media_report
    }

    override fun initViews() {
        setTitle("媒体报道")
        setBack()
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                // Emptied before refetching, since the callback appends; without this a reload
                // would duplicate every report.
                reportList.removeAll(reportList)
                lawyerMediaReport()
            }

        })
        initData()
    }

    private fun initData() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            reportList.removeAll(reportList)
            lawyerMediaReport()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true)
        // Content is blocked during both refresh and load, although load-more is switched off on
        // the next line.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore(false)
        lawyerMediaReport()
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.media_add->{//新增媒体
                startActivity(Intent(this,HonourMediaReportOperate::class.java).putExtra("id",0))
            }
        }
    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.media_add).setOnClickListener(this)
    }

    override fun getContentView(): View {
        return findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reFresh(event: HonourEvent){
        if (event.type==0){
            // Goes through the refresh listener set in initData, so the list is cleared before it
            // is fetched again.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
        if (event.type==6){
            finish()
        }

    }


    /**
     * 媒体报道
     */
    private fun lawyerMediaReport() {
        val http = RxHttp(this)
        addLifecycle(http)
        http.postWithJson("lawyerMediaReport",
            JsonObject(),
            object : HttpResult<List<HonourMediaBean>>() {
                override fun OnSuccess(list: List<HonourMediaBean>, msg: String?) {
                    if (findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore()
                    }
                    // Example: a pull-down clears 4 reports, an empty response leaves the list at
                    // 0, and the custom empty text is shown.
                    if (list.isEmpty()) {
                        getCurrEmptyView().setEmptyContent("暂无媒体报道")
                        showEmpty()
                    } else {
                        showContent()
                        reportList.addAll(list)
                    }

                    // The first success creates the adapter on reportList and attaches it; later
                    // responses only notify, so the RecyclerView keeps the same adapter.
                    if (adapter == null) {
                        adapter = HonourMediaAdapter(this@HonourMediaReport,reportList)
                        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
                    } else {
                        adapter?.notifyDataSetChanged()
                    }

                }

                override fun OnFail(code: Int, msg: String?) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
                    // After a pull-down the list has already been cleared, so notifying here
                    // removes the old rows before the error view is set.
                    adapter?.notifyDataSetChanged()
                    setErrorViewTip(msg)
                }
            })
    }

}
