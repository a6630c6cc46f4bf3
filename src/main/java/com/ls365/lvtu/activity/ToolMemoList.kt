/*
 * Shows the user's memos as a paged list fetched from "getWrittenReminderList" ten items at a
 * time, appending each page to one dataList that the adapter displays. A full reload (autoRefresh)
 * runs on every onResume, on pull-to-refresh and on the state layout's reload; load-more only
 * fetches the next page. A requestId counter makes responses from before the latest reload be
 * ignored. Tapping an item opens ToolMemoModify with that item. Long-pressing asks for
 * confirmation, then deletes it on the server and reloads.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.ToolMemoAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.ToolMemoBean
import com.ls365.lvtu.bean.ToolMemoListBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import kotlinx.android.synthetic.main.activity_tool_memo_list.*

class ToolMemoList : BaseActivity() {

    // Created lazily by initAdapter after the first successful response with items, so it stays
    // null until then and the ?. calls do nothing before that.
    private var adapter: ToolMemoAdapter? = null

    // Page number of the next request: reset to 1 by autoRefresh and advanced by one after each
    // successful page.
    private var currentPage = 1
    private var isLastPage = false
    // Set while a request is in flight so getToolMemoList never starts a second overlapping one.
    private var isLoading = false
    // Generation counter: each request keeps the value current when it started, and its callbacks
    // return early if autoRefresh has bumped it since.
    private var requestId = 0
    // The adapter holds this same list instance, so it is only cleared or appended in place and
    // then notified, never reassigned.
    private var dataList = ArrayList<ToolMemoBean>()

    override fun getLayoutId() = R.layout.activity_tool_memo_list

    override fun getContentView(): View = findViewById(R.id.layout_content)

    override fun initViews() {
        setBack()
        setTitle("备忘录")
        setRightIcon(R.mipmap.nav_btn_add)

        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)

        // The reload action on the state layout runs the same full reset as pull-to-refresh.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                autoRefresh()
            }
        })
        showLoading()

        smartRefreshLayout.setOnRefreshListener {
            autoRefresh()
        }

        // Load-more does not reset anything; it requests page currentPage and appends it.
        smartRefreshLayout.setOnLoadmoreListener {
            getToolMemoList()
        }
    }

    private fun autoRefresh() {
        currentPage = 1
        isLastPage = false
        // Bumping requestId before clearing isLoading lets a new request start at once while the
        // old one's reply is dropped: with page 2 in flight under id 3, the counter becomes 4, and
        // the page-2 reply, which kept 3, changes nothing.
        requestId++
        isLoading = false
        // Cleared in place so the adapter keeps seeing the same list.
        dataList.removeAll(dataList)
        adapter?.notifyDataSetChanged()
        getToolMemoList()
    }

    private fun initAdapter() {
        adapter = ToolMemoAdapter(dataList, this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        adapter!!.addItemClickListener { view, bean, position ->
            val bundle = Bundle()
            // The bean travels as a Serializable under "bean" inside a Bundle extra named
            // "bundle", which is the shape ToolMemoModify.initBean reads back.
            bundle.putSerializable("bean", bean)
            val intent = Intent(this, ToolMemoModify::class.java)
            intent.putExtra("bundle", bundle)
            startActivity(intent)
        }

        adapter!!.addItemLongClickListener { view, bean, position ->
            showDeleteItem(bean, position)
        }
    }

    override fun setViewClick() {
        right_icon.setOnClickListener(this)
        btn_add.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_icon, R.id.btn_add -> startActivity(Intent(this, ToolMemoAdd::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading from page 1 here makes memos added, edited or deleted on other screens show
        // when the user comes back.
        autoRefresh()
    }

    private fun getToolMemoList() {

        if (isLoading) {
            return
        }

        // Once the server has reported the last page, a load-more only ends both indicators and
        // shows a toast.
        if (isLastPage) {
            showToast("没有更多数据了")
            smartRefreshLayout?.finishRefresh()
            smartRefreshLayout?.finishLoadmore()
            return
        }

        isLoading = true
        val requestNo = requestId

        val http = RxHttp(this)
        addLifecycle(http)

        val params = JsonObject()
        params.addProperty("pageNow", currentPage)
        params.addProperty("pageSize", 10)

        http.postWithJson("getWrittenReminderList", params, object : HttpResult<ToolMemoListBean>() {
            override fun OnSuccess(listBean: ToolMemoListBean?, msg: String?) {
                if (requestNo != requestId) return
                isLoading = false
                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadmore()
                showContent()
                // An empty first page swaps the list for the empty layout. An empty later page
                // falls through and still advances currentPage and updates isLastPage.
                if (listBean!!.list.isNullOrEmpty() && currentPage == 1) {
                    showMyEmpty(true)
                    return
                }
                showMyEmpty(false)
                // If page 3 comes back with isLastPage true, currentPage becomes 4 and the next
                // load-more stops at the isLastPage guard.
                isLastPage = listBean.isLastPage
                currentPage += 1
                dataList.addAll(listBean.list as MutableList<ToolMemoBean>)

                if (adapter == null) {
                    initAdapter()
                } else {
                    adapter?.notifyDataSetChanged()
                }
            }

            // currentPage is not advanced on failure, so the next load-more asks for the same page
            // again.
            override fun OnFail(code: Int, msg: String?) {
                if (requestNo != requestId) return
                isLoading = false
                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadmore()
                setErrorViewTip(msg)
            }
        })
    }

    private fun showMyEmpty(showEmpty: Boolean) {
        // The empty layout and the list are shown one at a time, never both.
        layout_empty.visibility = if (showEmpty) View.VISIBLE else View.GONE
        smartRefreshLayout.visibility = if (showEmpty) View.GONE else View.VISIBLE
    }

    private fun showDeleteItem(t:ToolMemoBean?,position:Int){
        val dialog = CustomDialog(this)
        dialog.setTitle("删除提示")
        dialog.setContentMsg("是否删除该条备忘录")
        dialog.setNegativeButton("取消") {
            dialog.dismiss()
        }
        dialog.setPositiveButton("确定") {
            dialog.dismiss()
            // The dialog is dismissed before the delete request starts.
            deleteItem(t,position)
        }
        dialog.show()
    }

    private fun deleteItem(bean:ToolMemoBean?,position:Int){
        val http = RxHttp(this)
        addLifecycle(http)

        val params = JsonObject()
        params.addProperty("id", bean!!.id)
        http.postWithJson("deleteWrittenReminder", params, object : HttpResult<Boolean>() {
            override fun OnSuccess(t: Boolean?, msg: String?) {
                // Only a true result reloads the list from page 1; false leaves the list as it
                // was.
                if(t!!){
                    autoRefresh()
                    showToast("已删除")
                }
            }
            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
            }
        })
    }
}
