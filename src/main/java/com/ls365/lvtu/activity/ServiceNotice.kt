/*
 * Shows the assistant's message list, fetched ten at a time from "getMessageList" with
 * pull-to-refresh and load-more. The pageNow counter is shared by both gestures: a refresh resets
 * it to 1, and each successful fetch increments it. The adapter is created lazily on the first
 * non-empty result and only notified after that. The mark-all-read, clear and single-read actions
 * go through modifyMessageState to the server, and then upServiceNoticeReadeSate updates the local
 * list and, for a tapped message, opens the screen matching its type.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.adapter.ServiceNoticeAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.ServiceNoticeBean
import com.ls365.lvtu.bean.ServiceNoticeResult
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.statelayout.LoadHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlinx.android.synthetic.main.activity_service_notice.*

import java.util.ArrayList

class ServiceNotice : BaseActivity() {

    private var adaper : ServiceNoticeAdapter?=null
    private var isRefresh : Boolean = false
    private var pageNow :Int=1
    /**
     * The adapter receives this list instance, so clearing and appending happen in place and the
     * field is never reassigned.
     */
    private var dataList: MutableList<ServiceNoticeBean> = ArrayList()
    /**
     * This is lateinit and built in initViews; it is only used by modifyMessageState, which runs
     * from clicks after initViews has returned.
     */
    private lateinit var tipDialog: QMUITipDialog

    override fun getLayoutId(): Int {
        return R.layout.activity_service_notice
    }

    override fun initViews() {
        setBack()
        setTitle("律图小助手")
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        initStateLayout(object : LoadHelper.EmptyClickListener{
            override fun reload() {
                getServiceNotice()
            }
        })
        getCurrEmptyView().setEmptyContent("暂无消息",R.mipmap.default_notice)
        getServiceNotice()
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("获取中...")
            .create()
    }

    override fun setViewClick() {
        right_icon.setOnClickListener(this)
        right_icons.setOnClickListener(this)
        // Setting pageNow back to 1 makes the next success replace the list instead of appending
        // to it.
        smartRefreshLayout.setOnRefreshListener {
            pageNow = 1
            getServiceNotice()
        }
        smartRefreshLayout.setOnLoadmoreListener {
            getServiceNotice()
        }
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            //清空消息
            R.id.right_icon->{
                showDelDialog()
            }
            //全部设为已读
            R.id.right_icons->{
                modifyMessageState(null,1)
            }
        }
    }

    //清空列表
    private fun showDelDialog(){
        var dialog =  CustomDialog(this,true,true)
        dialog.setTitle("清空列表")
        dialog.setContentMsg("您确认清空当前消息列表吗")
        dialog.setNegativeButton("取消"){
            dialog.dismiss()
        }
        dialog.setPositiveButton("确定","#E6484E") {
            modifyMessageState(null, 2)
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun getContentView(): View {
        return service_notice_RootView
    }

    private fun initAdapter(){
        adaper = ServiceNoticeAdapter(dataList,this)
        recyclerView.adapter = adaper
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Unread messages are first marked read on the server. Already-read ones skip the request
        // but still reach the same refresh-and-navigate path with type 3.
        adaper!!.setCallBack { item, position ->
            if (!item.isRead){//没有阅读
                modifyMessageState(item,3)
            }else{
                upServiceNoticeReadeSate(item,3)
            }
        }
    }


    /**
     * 获取小助手消息
     */
    private fun getServiceNotice(){
        isRefresh = true
        val rxHttp = RxHttp(this)
        this.addLifecycle(rxHttp)
        val jsonObject = JsonObject().apply {
            addProperty("pageNow",pageNow)
            addProperty("pageSize",10)
            addProperty("showType",1)
        }

        rxHttp.postWithJson("getMessageList",jsonObject, object : HttpResult<ServiceNoticeResult>(){
            override fun OnSuccess(t: ServiceNoticeResult?, msg: String?) {
                isRefresh = false
                smartRefreshLayout.finishLoadmore()
                smartRefreshLayout.finishRefresh()
                val list = t!!.dataList
                // An empty first page shows the empty state. An empty later page (e.g. pageNow=3)
                // still shows content, adds nothing and advances pageNow to 4.
                if ((list.isNullOrEmpty()) && pageNow == 1) {
                    showEmpty()
                }else{
                    showContent()
                    right_icon_lay.visibility = View.VISIBLE
                    // Load-more stays enabled only while the server reports more pages.
                    smartRefreshLayout.setEnableLoadmore(!t.isLastPage)
                    if (!(list.isNullOrEmpty())){
                        if (pageNow==1){
                            // A fresh first page clears what is loaded before appending, so a
                            // refresh does not duplicate items.
                            dataList.removeAll(dataList)
                        }
                        dataList.addAll(list)
                    }
                    pageNow++
                    if (adaper==null){
                        initAdapter()
                    }else{
                        adaper!!.notifyDataSetChanged()
                    }
                }
            }

            // pageNow is not advanced here, so a retry asks for the same page again.
            override fun OnFail(code: Int, msg: String?) {
                isRefresh = true
                smartRefreshLayout.finishLoadmore()
                smartRefreshLayout.finishRefresh()
                setErrorViewTip(msg)
            }
        })
    }

    /**
     * @param item 单条消息，type为3时必传
     * @param type  1全部已读 2：清空列表 3:单个已读
     */
    private fun modifyMessageState(item: ServiceNoticeBean?, type:Int){
        tipDialog.show()
        val rxHttp = RxHttp(this)
        this.addLifecycle(rxHttp)
        val jsonObject = JsonObject().apply {
            // The id is sent only for a single-message update, so item must be non-null when type
            // is 3.
            if (type ==3 ) addProperty("id", item!!.id)//单条已读
            addProperty("type", type)
        }
        rxHttp.postWithJson("modifyMessageState",jsonObject, object : HttpResult<JsonObject>(){
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                tipDialog.dismiss()
                upServiceNoticeReadeSate(item,type)
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog.dismiss()
                showToast(msg!!)
            }
        })

    }

    /**
     * 根据操作类型刷新列表，并按消息类型跳转对应页面
     */
    private fun upServiceNoticeReadeSate(item: ServiceNoticeBean?, type: Int){
        when(type){
            1 -> {//全部已读
                for ( index in  0 until dataList.size){
                    dataList[index].isRead = true
                }
            }
            2 -> {//清空列表
                dataList.removeAll(dataList)
                right_icon_lay.visibility = View.GONE
                showEmpty()
            }
            3 -> {//单个阅读
                // autoRefresh fires the refresh listener, which resets pageNow to 1 and reloads
                // the list to pick up the server's read state.
                smartRefreshLayout.autoRefresh()
            }
        }
        adaper!!.notifyDataSetChanged()
        // Types 1 and 2 pass a null item, so only single-message updates navigate. Message types
        // 1/10 open the url, 2/5/6 and 3/7/8 open the local consult chat with consultType 0 and 1,
        // 4/9 open the trade chat, and any other type stays on this screen.
        when(item?.type){
            1,10 ->{
                startActivity(Intent(this,ShowWebInfo::class.java).putExtra("url",item.url))
            }
            2,5,6  ->{
                startActivity(Intent(this,LocalConsultChat::class.java).putExtra("questionId",item.questionId.toInt()).putExtra("consultType",0))
            }
            3,7,8 ->{
                startActivity(Intent(this,LocalConsultChat::class.java).putExtra("questionId",item.questionId.toInt()).putExtra("consultType",1))
            }
            4,9 ->{
                startActivity(Intent(this,ConsultChat::class.java).putExtra("tradeId",item.appId).putExtra("tradeTime",item.createTime))
            }
        }

    }

}
