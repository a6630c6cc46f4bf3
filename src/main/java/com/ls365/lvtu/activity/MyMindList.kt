/*
 * Shows a paged list of MindBean items fetched from the "getMindList" endpoint in a RecyclerView
 * inside a pull-to-refresh layout. Pull-to-refresh, load-more and the empty-state reload button
 * all go through getWalletList. Refresh and reload reset page to 1 first, while load-more asks for
 * whatever page is current. Each response either replaces or extends the shared mindList, and the
 * adapter is created once and then only notified.
 */
package com.ls365.lvtu.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.MyMindAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.MindBean
import com.ls365.lvtu.https.HttpPageResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import kotlinx.android.synthetic.main.activity_my_mind_list.*

class MyMindList:BaseActivity(){


    // The adapter is built on this same list, so in-place clear and addAll calls change what it
    // shows.
    private var mindList: MutableList<MindBean>? = ArrayList()
    private var mindAdapter : MyMindAdapter ?= null
    // The next page to request, sent as pageIndex. It is only advanced after a successful
    // response, so a failed request is retried with the same page.
    private var page = 1


    override fun getLayoutId(): Int {
        return R.layout.activity_my_mind_list
    }

    override fun getContentView(): View {
        return findViewById(R.id.smartRefreshLayout)
    }

    override fun initViews() {
        setBack()
        setTitle("收到的心意")

        recyclerView.layoutManager = LinearLayoutManager(this)

        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                page = 1
                getWalletList()
            }
        })
        smartRefreshLayout.setOnRefreshListener {
            page = 1
            getWalletList()
        }
        smartRefreshLayout.setOnLoadmoreListener {
            getWalletList()
        }
        getWalletList()
    }

    override fun setViewClick() {

    }

    private fun getWalletList(){
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        val param = JsonObject()
        param.addProperty("pageIndex",page)
        rxHttp!!.postPageWithJson("getMindList",param, object : HttpPageResult<MutableList<MindBean>>(){
            override fun OnSuccess(dataList: MutableList<MindBean>?, lastPage: Int, msg: String?) {


                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadmore()

                // Only a first-page response clears the list, so refresh replaces the items and
                // later pages append to them.
                if (page == 1)
                    mindList?.clear()


                // The empty view is shown only for an empty first page. An empty later page takes
                // the else branch, adds nothing and still advances page.
                if((dataList == null || dataList.isEmpty()) && page==1){
                    showEmpty()
                }else{
                    showContent()
                    // Load-more stays enabled only while the server reports lastPage as 0.
                    smartRefreshLayout.setEnableLoadmore(lastPage==0)
                    mindList?.addAll(dataList.orEmpty())
                    if (mindAdapter==null){
                        mindAdapter= MyMindAdapter(mindList,this@MyMindList)
                        recyclerView.adapter = mindAdapter
                    }else{
                        mindAdapter!!.notifyDataSetChanged()
                    }
                    page++
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadmore()
                // The failure path leaves page and the list unchanged.
                setErrorViewTip(msg)
            }
        })
    }


    override fun onClick(v: View?) {

    }


}
