/*
 * Shows a paged list of event reminders fetched from "getEventReminderList" inside a
 * pull-to-refresh layout. Every resume, pull-to-refresh, empty-view reload and successful delete
 * goes through autoRefresh, which clears the list and reloads page 1, while load-more fetches the
 * next page. A generation counter lets replies from requests started before the latest reset be
 * dropped, so stale pages never mix into a fresh list. The adapter is created on the first
 * non-empty reply. Tapping an item opens the modify screen only for reminders that have not
 * passed, and a long press asks whether to delete it.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.ToolEventRemindAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.EventRemindBean
import com.ls365.lvtu.bean.EventRemindList
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.event.EventRemindEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.view.RecyclerViewNoBugLinearLayoutManager

import java.util.Date

import kotlinx.android.synthetic.main.activity_event_remind_list.*

import org.greenrobot.eventbus.EventBus

/**
 * 描述: 事件提醒
 */
class ToolEventRemindList : BaseActivity() {

    /**
     * Stays null until the first non-empty page arrives, when initAdapter creates it.
     */
    private var adapter: ToolEventRemindAdapter? = null
    /**
     * The adapter is given this same list, so it is cleared and appended to in place rather than
     * replaced.
     */
    private val dataList = mutableListOf<EventRemindBean>()
    /**
     * Copied from the server reply. Once true, load-more only shows a toast and stops the spinners
     * until autoRefresh resets it.
     */
    private var isLastPage = false
    private var isLoading = false
    /**
     * Incremented by each autoRefresh and captured by each request. Example: page 2 is in flight
     * with generation 3 and the user refreshes, so the generation becomes 4 and the page 2 reply
     * is discarded.
     */
    private var requestGeneration = 0
    /**
     * Next page to request. It starts at 1 and advances after each reply that is not an empty
     * first page.
     */
    private var currentPage = 1


    override fun getLayoutId(): Int {
        return R.layout.activity_event_remind_list
    }

    override fun getContentView() = layout_content

    override fun initViews() {
        setBack()
        setTitle("事件提醒")
        setRightIcon(R.mipmap.nav_btn_add)

        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)

        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                autoRefresh()
            }
        })
        // The loading state stays until the first reply calls showContent.
        showLoading()

        smartRefreshLayout.setOnRefreshListener {
            autoRefresh()
        }
        smartRefreshLayout.setOnLoadmoreListener {
            getEventRemindList()
        }
    }

    private fun autoRefresh() {
        // A reply from any request still in flight is now ignored before it can clear isLoading,
        // so isLoading must be reset here or the new load would be blocked.
        requestGeneration++
        isLoading = false
        currentPage = 1
        isLastPage = false
        dataList.removeAll(dataList)
        // Notifying before the request empties the visible list at once.
        adapter?.notifyDataSetChanged()
        getEventRemindList()
    }

    private fun initAdapter() {
        adapter = ToolEventRemindAdapter(dataList, this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = RecyclerViewNoBugLinearLayoutManager(this)

        // The modify screen opens only when remindTime is not earlier than now and
        // DateUtil.getDisDay(now, remindTime) is non-negative; otherwise the user sees an expired
        // toast.
        adapter?.addItemClickListener { view, t, i ->
            val disDay: Long = DateUtil.getDisDay(Date(), Date(t.remindTime))
            if (t.remindTime - System.currentTimeMillis() >= 0 && disDay>=0) {
                val bundle = Bundle()
                // ToolEventRemindModify.initBean reads the bean from this "bundle" extra.
                bundle.putSerializable("bean", t)
                startActivity(Intent(this, ToolEventRemindModify::class.java).putExtra("bundle", bundle))
            } else {
                showToast("已过期，不能修改")
            }
        }
        adapter?.addItemLongClickListener { view, t, i ->
            showDeleteItem(t, i)
        }
    }

    override fun setViewClick() {
        right_icon.setOnClickListener(this)
        btn_add.setOnClickListener(this)
    }

    private fun showDeleteItem(t: EventRemindBean, position: Int) {
        val dialog = CustomDialog(this)
        dialog.setTitle("删除提示")
        dialog.setContentMsg("是否删除该条事件提醒")
        dialog.setNegativeButton("取消") {
            dialog.dismiss()
        }
        dialog.setPositiveButton("确定") {
            dialog.dismiss()
            deleteItem(t, position)
        }
        dialog.show()
    }

    /**
     * Sends only the reminder id. A true reply notifies EventBus listeners and reloads from page
     * 1.
     */
    private fun deleteItem(bean: EventRemindBean, position: Int) {
        val http = RxHttp(this)
        addLifecycle(http)
        val body = JsonObject()
        body.addProperty("id", bean.id)
        http.postWithJson("deleteEventReminder", body, object : HttpResult<Boolean>() {

            override fun OnSuccess(t: Boolean?, msg: String?) {
                if (t!!) {
                    showToast("已删除")
                    EventBus.getDefault().post(EventRemindEvent())
                    autoRefresh()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
            }
        })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.right_icon || v?.id == R.id.btn_add) {
            startActivity(Intent(this, ToolEventRemindAdd::class.java))
        }
    }

    /**
     * The list reloads on every resume, which is also its first load, so changes made on the add
     * and modify screens appear on return.
     */
    override fun onResume() {
        super.onResume()
        autoRefresh()
    }

    private fun getEventRemindList() {
        if (isLoading) {
            return
        }
        // The spinners must still be finished here, or the load-more indicator would keep
        // spinning.
        if (isLastPage) {
            showToast("没有更多数据了")
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadmore()
            }
            return
        }
        isLoading = true
        val generation = requestGeneration
        val http = RxHttp(this)
        addLifecycle(http)
        val body = JsonObject()
        body.addProperty("pageIndex", currentPage)
        // Pages hold ten items.
        body.addProperty("pageSize", 10)
        http.postWithJson("getEventReminderList", body, object : HttpResult<EventRemindList>() {
            override fun OnSuccess(listBean: EventRemindList?, msg: String?) {
                // A stale reply returns before touching isLoading, which is why autoRefresh resets
                // that flag itself.
                if (generation != requestGeneration) return
                isLoading = false
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                }
                showContent()
                // The empty view appears only when page 1 is empty. An empty later page takes the
                // else branch, which advances the page and copies isLastPage from the reply.
                if (listBean!!.list.isNullOrEmpty() && currentPage == 1) {
                    showMyEmpty(true)
                } else {
                    showMyEmpty(false)
                    isLastPage = listBean.isLastPage
                    currentPage++
                    dataList.addAll(listBean.list)
                    if (adapter == null) {
                        initAdapter()
                    } else {
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                if (generation != requestGeneration) return
                isLoading = false
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadmore()
                }
                setErrorViewTip(msg)
            }
        })
    }

    /**
     * Swaps the empty layout and the list so that only one of them is visible.
     */
    private fun showMyEmpty(showEmpty: Boolean) {
        layout_empty.visibility = if (showEmpty) View.VISIBLE else View.GONE
        smartRefreshLayout.visibility = if (showEmpty) View.GONE else View.VISIBLE
    }
}
