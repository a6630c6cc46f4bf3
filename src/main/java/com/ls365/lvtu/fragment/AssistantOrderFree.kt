/*
 * Shows the lawyer's dispatched free-consultation orders, fetched page by page from
 * "getDispatchLogList", with pull-to-refresh and load-more driven by a lastId cursor. Before any
 * request it checks the "acceptFreeTrade" preference; unless it equals 1 (or type is 1), an empty
 * state offering a link to ServiceManager is shown instead. When the main list's first page comes
 * back empty for a type other than 1, a hand-built empty panel is shown and the same endpoint is
 * called again with listType -3 to fill a second, single-page record list. Items with status 0
 * count down once a second through a CountDownTimer that rewrites showTimer and drops expired
 * rows; grabbing an item calls "receive" and pauses the timer around the request. OrderEvent posts
 * on EventBus trigger a refresh, with registration done in initViews and removal in onDestroy.
 */
package com.ls365.lvtu.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.dhitoshi.refreshlayout.api.RefreshLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.DispatchRecordActivity
import com.ls365.lvtu.activity.LocalConsultChat
import com.ls365.lvtu.activity.ServiceManager
import com.ls365.lvtu.adapter.OrderAssistantFreeAdapter
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.FreeConsultBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.EmptyView
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AssistantOrderFree : BaseFragment() {

    /**
     * Read from the "type" argument: 0 requests statusList [0], any other value requests [1, 2]; 1
     * also skips the acceptFreeTrade check and gets a plain empty view.
     */
    private var type: Int = 0
    private var owner: Int = 0
    private var adapter: OrderAssistantFreeAdapter? = null
    private var recordAdapter: OrderAssistantFreeAdapter? = null
    /**
     * Backs the main adapter and is changed in place, so the adapter and the timer always see the
     * same list instance.
     */
    private val dataList = mutableListOf<FreeConsultBean>()
    /**
     * Backs recordAdapter; cleared at the start of every listType -3 request, so the record list
     * is rebuilt from scratch each time.
     */
    private val recordDataList = mutableListOf<FreeConsultBean>()
    /**
     * Paging cursor: "0" means first page and no lastId is sent; otherwise it holds the id of the
     * last item in dataList.
     */
    private var lastId = "0"
    private var tipDialog: QMUITipDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without arguments type stays 0, the [0] status list.
            type = requireArguments().getInt("type")
        }
    }

    override fun loadData() {
        getDispatchLogList(type)
    }

    override fun setViewClick() {
        // Resetting the cursor and emptying the list before the request makes the response take
        // the first-page path, which also rebuilds the adapter and timer.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { it: RefreshLayout? ->
            lastId = "0"
            dataList?.removeAll(dataList)
            adapter?.notifyDataSetChanged()
            getDispatchLogList(type)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadmoreListener { it: RefreshLayout? ->
            lastId = dataList[dataList.lastIndex].id
            getDispatchLogList(type)
        }
        requireView().findViewById<TextView>(R.id.record_order_btn).setOnClickListener { view ->
            startActivity(
                Intent(activity, DispatchRecordActivity::class.java)
            )
        }
    }

    override fun initViews() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getDispatchLogList(type)
            }
        })
        initEmptyView()
        // Blocking the content while a refresh or load-more runs keeps rows from being tapped
        // while dataList is cleared and refilled.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(true)
        // Built once here and reused by receiveFreeOrder, which needs initViews to have run before
        // it.
        tipDialog =
            QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("抢单中...").create()
        owner = SpUtil.Obtain(activity, "lawyerId", 0) as Int
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    fun refresh() {
        // autoRefresh fires the refresh listener from setViewClick, so this is a full reload from
        // the first page.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    /**
     * Type 1 only sets a text; every other type also gets a bottom link that routes to the weex
     * page and the default_order image.
     */
    private fun initEmptyView() {
        val emptyView = currEmptyView
        if (type == 1) {
            emptyView.setEmptyContent("暂无订单派送记录")
        } else {
            emptyView.initBottomView(
                "查看更多咨询可前往",
                "问答广场>"
            ) {
                // The route target is passed as a JSONObject under "params" to "/pages/weex";
                // NEW_TASK lets navigation start from the application context.
                val body = JSONObject()
                body["url"] = "root:pages/local/index.js"
                ARouter.getInstance().build("/pages/weex").withSerializable("params", body)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }
            emptyView.setEmptyContent(
                if (type == 1) {
                    "暂无订单派送记录"
                } else {
                    "暂无相关内容"
                }, R.mipmap.default_order
            )
        }
        // The negative padding pulls the empty image upward within the state layout's empty view.
        emptyView.setEmptyImgPadding(-160)
    }

    /**
     * Builds the empty look by hand inside the content layout instead of the state layout, so the
     * record_order section loaded afterwards by the -3 request can sit under it.
     */
    fun initOrderEmptyView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        requireView().findViewById<View>(R.id.ll_empty).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.view_margin).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.empty_title).text = "暂无相关内容"
        requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.empty_bottom_tip).text = "查看更多咨询可前往"
        requireView().findViewById<TextView>(R.id.empty_bottom_btn).text = " 问答广场>"
        // -1 is MATCH_PARENT for both sides; the -380 top margin lifts the icon block.
        val lp = RelativeLayout.LayoutParams(-1, -1)
        lp.setMargins(0, -380, 0, 0)
        requireView().findViewById<LinearLayout>(R.id.ll_empty_icon)?.layoutParams = lp
        requireView().findViewById<ImageView>(R.id.empty_icon)?.setImageResource(R.mipmap.default_order)
        requireView().findViewById<LinearLayout>(R.id.ll_bottom).setOnClickListener { view ->
            val body = JSONObject()
            body["url"] = "root:pages/local/index.js"   //问答广场
            ARouter.getInstance().build("/pages/weex").withSerializable("params", body)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
        }
    }

    override fun getContentView(): View {
        // The state layout swaps this view with the loading, empty and error views via
        // showLoading, showEmpty and showContent.
        return requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
    }

    override fun onClick(v: View?) {
    }

    private fun getDispatchLogList(listType: Int) {
        var freeStatus = 0
        // A missing or non-Int stored value leaves freeStatus at 0, which leads to the prompt
        // below.
        try {
            freeStatus = SpUtil.Obtain(activity, "acceptFreeTrade", 0) as Int
        }catch (e:Exception){}
        // Example: freeStatus 0 with type 0 shows the prompt and sends nothing; type 1 always
        // loads; listType -3 is subject to the same check.
        if (freeStatus != 1 && listType != 1 ){  //等1才能获取派单
            showEmpty()
            val emptyView = currEmptyView
            emptyView.initBottom2View(
                "您已关闭【精选咨询】，开启后可享受优质派单",
                "去开启>",
                -240,
                200,
                980,
                object : EmptyView.EmptyViewClickBack {
                    // Tapping the prompt text opens ServiceManager.
                    override fun clickTxt() {
                        startActivity(
                            Intent(mActivity, ServiceManager::class.java)
                        )
                    }

                },R.color.green
            )
            emptyView.setEmptyContent("",R.mipmap.default_order)
            // Returning here skips showLoading and the request entirely.
            return
        }

        showLoading()
        var rxHttp = RxHttp(mActivity)
        addLifecycle(rxHttp)
        val body = JsonObject()
        body.addProperty("businessType", 1)
        // 30 rows for the record list, 10 otherwise; the 10 matches the load-more check further
        // down.
        body.addProperty("pageSize", if (listType == -3){30}else{10})
        // This also resets the shared cursor, which only matters here because -3 is requested
        // after an empty first page, when lastId is already "0".
        if (listType == -3) {   //-3 为派送记录列表，每次从头加载
            lastId = "0"
            recordDataList?.removeAll(recordDataList)
        }
        if (lastId != "0") {
            body.addProperty("lastId", lastId)
        }
        val jarray = JsonArray()
        // Any listType other than 0, including 1 and -3, sends [1, 2].
        if (listType == 0) {
            jarray.add(0)
        } else {
            jarray.add(1)
            jarray.add(2)
        }
        body.add("statusList", jarray)
        rxHttp.postWithJson(
            "getDispatchLogList", body, object : HttpResult<MutableList<FreeConsultBean>>() {
                override fun OnSuccess(
                    resultData: MutableList<FreeConsultBean>?,
                    msg: String?
                ) {
                    // Both are finished on every response, since either gesture may have started
                    // the request.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore()
                    // Record-list branch, reached only through the -3 call made after an empty
                    // main list.
                    if (listType == -3) {
                        if (resultData == null || resultData.isEmpty()) {
                            showEmpty()
                            initEmptyView()
                        } else {
                            showContent()
                            requireView().findViewById<LinearLayout>(R.id.record_order).visibility = View.VISIBLE
                            recordDataList.addAll(resultData)
                            // The record list is a single page of at most 30 rows, so load-more is
                            // turned off.
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore(false)
                            // More than 29 rows means a full page of 30 came back, so the footer
                            // link to DispatchRecordActivity is shown for the rest.
                            if (recordDataList.size > 29) {
                                requireView().findViewById<LinearLayout>(R.id.empty_bottom).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.assistent_tipto).setOnClickListener { view ->
                                    startActivity(
                                        Intent(activity, DispatchRecordActivity::class.java)
                                    )
                                }
                            }
                            // recordDataList is the same instance on every call, so an existing
                            // adapter only needs notifyDataSetChanged.
                            if (recordAdapter == null) {
                                recordAdapter = OrderAssistantFreeAdapter(recordDataList, activity)

                                requireView().findViewById<RecyclerView>(R.id.record_view).layoutManager = (LinearLayoutManager(activity))
                                requireView().findViewById<RecyclerView>(R.id.record_view).adapter = recordAdapter
                                recordAdapter!!.setCallBack(object :OrderAssistantFreeAdapter.OrderAssistantCallBack{
                                    override fun clickBtn(bean: FreeConsultBean) {
                                        when (bean.status) {
                                            0 -> {
                                                // The timer only walks dataList, so record rows keep
                                                // showTimer as it arrived; an empty value shows the
                                                // timeout dialog, any other value tries to grab.
                                                if (bean.showTimer.isNullOrEmpty()) {
                                                    customDialog(activity!!, "超时未响应，其他律师已抢单")
                                                } else {
                                                    receiveFreeOrder(bean.businessId)
                                                }
                                            }
                                            1 -> {
                                                activity?.let {
                                                    it.startActivity(
                                                        Intent(
                                                        activity,
                                                        LocalConsultChat::class.java
                                                    ).putExtra("questionId", bean.businessId.toInt()))
                                                }
                                                // Reloads so the list reflects status changes made
                                                // while the chat is open.
                                                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                                            }
                                            2 -> customDialog(activity!!, "超时未响应，其他律师已抢单")
                                        }
                                    }

                                })
                                recordAdapter!!.notifyDataSetChanged()
                            } else {
                                recordAdapter!!.notifyDataSetChanged()

                            }
                        }
                    } else {
                        // lastId == "0" separates an empty first page from an empty load-more
                        // page, which falls through and just adds nothing.
                        if ((resultData == null || resultData.isEmpty()) && lastId == "0") {
                            if (listType == 1) {
                                showEmpty()
                            } else {
                                showEmpty()
                                // The custom empty panel is set up first, then the record list is
                                // requested into the area below it.
                                initOrderEmptyView()
                                getDispatchLogList(-3)
                            }
                        } else {
                            // Hides the empty panel and record section that an earlier empty
                            // response may have left visible.
                            requireView().findViewById<View>(R.id.ll_empty).visibility = View.GONE
                            requireView().findViewById<View>(R.id.view_margin).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.record_order).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                            // On a first page the old timer is stopped and the adapter dropped, so
                            // the block below creates a fresh adapter and exactly one new timer.
                            if (lastId == "0") {
                                timer?.cancel()
                                adapter = null
                                dataList.removeAll(dataList)
                            }
                            showContent()
                            // A null result adds nothing instead of failing.
                            dataList.addAll(resultData ?: mutableListOf())
                            // Load-more stays on only when the page just received is a full page
                            // of 10 items. The check uses the size of that page, not the total count.
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore((resultData?.size ?: 0) > 9)
                            if (adapter == null) {
                                // The adapter is created before the timer so the first tick
                                // notifies the new adapter.
                                initAdapter()
                                initTimer()
                            } else {
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                }

                override fun OnFail(code: Int, msg: String?) {
                    // On failure dataList is left as it was, and the error tip shows the server
                    // message.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadmore()
                    setErrorViewTip(msg)
                }
            }
        )
    }

    /**
     * The button callback and the row click react differently to status 0: the button grabs when
     * showTimer has text, while a row click only shows the timeout dialog when it is empty.
     */
    private fun initAdapter() {
        adapter = OrderAssistantFreeAdapter(dataList, activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).clipToPadding = false
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = (LinearLayoutManager(activity))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter!!.setCallBack(object :OrderAssistantFreeAdapter.OrderAssistantCallBack{
            override fun clickBtn(bean: FreeConsultBean) {
                when (bean.status) {
                    0 -> {
                        if (!bean.showTimer.isNullOrEmpty()) {
                            receiveFreeOrder(bean.businessId)
                        }
                    }
                    1 -> {
                        activity?.let {
                            it.startActivity(
                                Intent(
                                    activity,
                                    LocalConsultChat::class.java
                                ).putExtra("questionId", bean.businessId.toInt())
                            )
                        }
                        // Reloads after opening the chat so the row's new status is fetched.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                    }
                    2 -> customDialog(context as Activity, "超时未响应，其他律师已抢单")
                }
            }

        })

        // Row taps with status 1 open the same chat and reload as the button does.
        adapter?.addItemClickListener { view, bean, i ->
            when (bean.status) {
                0 -> {
                    if (bean.showTimer.isNullOrEmpty()) {
                        customDialog(context as Activity, "超时未响应，其他律师已抢单")
                    }
                }
                1 -> {
                    activity?.let {
                        it.startActivity(
                            Intent(
                                activity,
                                LocalConsultChat::class.java
                            ).putExtra("questionId", bean.businessId.toInt())
                        )
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                }
                2 -> customDialog(context as Activity, "超时未响应，其他律师已抢单")
            }
        }
    }

    fun receiveFreeOrder(businessId: String) {
        // Shown before the request and dismissed in both result callbacks.
        tipDialog!!.show()
        var rxHttp = RxHttp(activity)
        addLifecycle(rxHttp)

        val body = JsonObject()
        // The server takes businessId as a number, so the String id is converted here.
        body.addProperty("businessId", businessId.toInt())
        body.addProperty("businessType", 1)

        rxHttp.postWithJson("receive", body, object : HttpResult<Boolean>() {
            override fun OnSuccess(t: Boolean?, msg: String?) {
                tipDialog!!.dismiss()
                // The countdown is stopped on every outcome and started again when the grab does
                // not go through. On success, autoRefresh triggers the
                // refresh listener, which resets lastId and rebuilds the adapter and timer once
                // the new first page arrives.
                timer?.cancel()
                if (t == true) {
                    showSuccessDialog(businessId)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                } else {
                    // Example of a refused grab: the timer was cancelled just above and restarts
                    // here, and a failure dialog is shown.
                    timer?.start()
                    showFailDialog(activity!!)
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog!!.dismiss()
                timer?.cancel()
                // Because the duration is Long.MAX_VALUE, restarting after cancel just resumes the
                // once-a-second ticks rather than shortening anything.
                timer?.start()
                showFailDialog(activity!!)
            }
        })
    }

    /**
     * A single-button, non-cancelable notice that closes itself when the button is pressed.
     */
    fun customDialog(activity: Context, msg: String) {     //提示
        CustomDialog(activity, false, false).apply {
            setContentMsg(msg)
            setCancleable(false)
            setPositiveButton("我知道了") {
                this.dismiss()
            }
        }.show()
    }

    /**
     * Shown after a refused or failed grab, with one button that only closes the dialog.
     */
    private fun showFailDialog(activity: Context) {   //抢单失败
        CustomDialog(
            activity, true, false
        ).apply {
            setTitle("抢单失败")
            setContentMsg("很遗憾，已被其他律师抢单，下次快点哦")
            setCancleable(false)
            setPositiveButton("我知道了") {
                this.dismiss()
            }
        }.show()
    }

    /**
     * The positive button opens the chat for the grabbed businessId; the refresh started in
     * receiveFreeOrder keeps running behind it.
     */
    private fun showSuccessDialog(businessId: String) {   //抢单成功
        CustomDialog(
            activity!!, true, false
        ).apply {
            setTitle("抢单成功")
            setContentMsg("抢单成功，请尽快服务，若超时未响应订单将指派给其他律师。")
            setCancleable(false)
            setPositiveButton("立即服务") {

                activity?.let {
                    it.startActivity(
                        Intent(activity, LocalConsultChat::class.java).putExtra(
                            "questionId", businessId.toInt()
                        )
                    )
                }
                this.dismiss()
            }
        }.show()
    }

    /**
     * Null until the first non-empty first page arrives; cancelled on each first-page reload,
     * around each grab and in onDestroy.
     */
    private var timer: CountDownTimer? = null
    private fun initTimer() {
        // With Long.MAX_VALUE as the duration the timer in practice never reaches onFinish and
        // just ticks every 1000 ms.
        timer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    if (dataList.size > 0) {
                        // Walking from the end lets removeItem delete the current row without
                        // shifting the indices still to be visited.
                        for (i in dataList.indices.reversed()) {
                            val bean = dataList[i]
                            if (bean.status == 0) {
                                // Remaining time is expirationTime minus now in milliseconds,
                                // formatted by DateUtil.longToString; the row is removed once that
                                // text equals "00:00:00".
                                val remainTime = DateUtil.longToString(bean.expirationTime - System.currentTimeMillis())
                                bean.showTimer = remainTime
                                if (bean.showTimer == "00:00:00") {
                                    removeItem(bean)
                                }
                            }
                        }
                        // One refresh of the adapter after all rows are updated, instead of one
                        // per row.
                        adapter?.notifyDataSetChanged()
                    }
                } catch (e:Exception){}
            }

            override fun onFinish() {

            }
        }.start()
    }

    private fun removeItem(bean: FreeConsultBean) {
        // Called from inside the reversed loop, so removal from dataList is seen by the remaining
        // iterations.
        dataList?.remove(bean)
        adapter?.notifyDataSetChanged()
        if (dataList.size == 0) {
            // When the last counting row expires, the state layout switches to its empty view.
            showEmpty()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_all_assitant

    override fun onDestroy() {
        // Stops the ticking, closes the grab dialog and leaves EventBus before the fragment goes
        // away, so no tick or event reaches it afterwards.
        timer?.cancel()
        timer = null
        tipDialog?.dismiss()
        tipDialog = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        fun newInstance(type: Int): AssistantOrderFree {
            // The type stored here is read back in onCreate.
            val fragment = AssistantOrderFree()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }



    /**
     * Delivered on the main thread, so the handler can touch views directly; state 23 and state 11
     * both trigger a full reload, and only when the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun baseEvent(event: OrderEvent) {
        when (event.state) {
            23 -> {
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
            }
            11 -> {
                if (view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null){
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                }
            }
        }
    }
}
