/*
 * Shows a paged list of consultations fetched by GetOptimizationQuestionList, with pull-to-refresh
 * and load-more driving currentPage and isLastPage. The listType read from the arguments decides
 * the isReply filter and which analytics event a tap sends. Each non-empty page restarts a
 * one-second timer that rewrites the countdown text of unexpired items and redraws the list.
 * EventBus events from elsewhere trigger refreshes. onDestroy cancels the timer and unregisters
 * from EventBus.
 */
package com.ls365.lvtu.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.PreferredlConsultChat
import com.ls365.lvtu.adapter.PreferredAnswerAdapter
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.PreferredListBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.event.LocalConsultEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.view.RecyclerViewNoBugLinearLayoutManager
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_invite_answer.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PreferredAnswer : BaseFragment() {
    private var tipDialog: CustomDialog? = null
    /**
     * The same list instance is handed to the adapter, so it is only emptied and appended in
     * place, never replaced.
     */
    private var dataList: MutableList<PreferredListBean>? = null
    /**
     * Page index of the next request, starting at 1. It goes up after each successful response and
     * is reset to 1 on refresh or reload.
     */
    private var currentPage = 1
    /**
     * 1 requests unanswered items (isReply false) and 2 requests answered ones (isReply true). Any
     * other value sends no isReply filter.
     */
    private var listType = 1
    private var adapter: PreferredAnswerAdapter? = null
    /**
     * Set when a later page comes back empty. It stops further requests until a refresh or reload
     * clears it.
     */
    private var isLastPage = false
    private var lawyerId:String = ""
    private var timer: CountDownTimer? = null
    private var passTimeSeconds: Long = 0
    private var consultType : Int= 0

    companion object {
        fun newInstance(listType: Int,consultType :Int): PreferredAnswer {
            val invite = PreferredAnswer()
            val bundle = Bundle()
            bundle.putInt("listType", listType)
            bundle.putInt("consultType", consultType)
            invite.arguments = bundle
            return invite
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // A key missing from the bundle reads as 0, which matches neither list type 1 nor 2.
            listType = arguments!!.getInt("listType")
            consultType = arguments!!.getInt("consultType")
        }
    }

    override fun loadData() {
        doGetListTask()
    }

    override fun onClick(view: View) {}

    override fun setViewClick() {}

    protected override fun getLayoutId(): Int {
        return R.layout.fragment_invite_answer
    }

    protected override fun initViews() {
        //律师ID
        lawyerId = SpUtil.Obtain("lawyerId",0).toString()
        initEmptyView()
        initDialog()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        recyclerView.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        // Content is disabled while refreshing or loading, so the list cannot be tapped while it
        // is being cleared and refilled.
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        //上拉下拉刷新
        smartRefreshLayout.setOnRefreshListener { refreshLayout ->
            isLastPage = false
            smartRefreshLayout.setEnableLoadmore(true)
            currentPage = 1

            if (dataList != null) {
                // Empties the shared list in place so the adapter's reference stays valid, then
                // notifies before page 1 is fetched.
                dataList!!.removeAll(dataList!!)
            }
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
            loadData()
        }
        // Load-more reuses the current page number. doGetListTask turns it into a no-op once the
        // last page was reached.
        smartRefreshLayout.setOnLoadmoreListener { loadData() }
        dataList = ArrayList<PreferredListBean>()
        // consultType and listType must already be set from onCreate, since the adapter gets them
        // here.
        adapter = PreferredAnswerAdapter(dataList!!, activity!!, consultType, listType)
        recyclerView?.setAdapter(adapter)
        adapter!!.addItemClickListener { v, data, position ->
            startActivity(Intent(activity, PreferredlConsultChat::class.java).putExtra("questionId", data.questionId).putExtra("keyId", data.keyId))

            var map = HashMap<String, String>()
            map["lawyerId"] = lawyerId
            if (listType==1) {
                // Only the unanswered list reports state: "1" for an unexpired item (expiredState
                // 0), "2" otherwise.
                map["state"] = if (data.expiredState==0) "1" else "2"
                MobclickAgent.onEvent(context,  "LT_APP_QTVIP_LT_NOCALL_CK",map)
            } else if (listType==2) {
                MobclickAgent.onEvent(context,  "LT_APP_QTVIP_LT_YCALLED_CK",map )
            }else {
                MobclickAgent.onEvent(context,  "LT_APP_QTVIP_LT_ALLCALL_CK",map )
            }
            var mapVipNoDialogue = HashMap<String, String>()
            mapVipNoDialogue["lawyerId"] = lawyerId
            mapVipNoDialogue["state"] = "2"
            // Sent on every tap, whatever the list type, with state fixed to "2".
            MobclickAgent.onEvent(context,  "LT_APP_QTVIP_DT_QTVIPPAGE_VI",mapVipNoDialogue )


        }

    }

    private fun initEmptyView() {
        var map = HashMap<String, String>()
        map["lawyerId"] = lawyerId
        // Sent whenever initEmptyView runs, not only when the empty state is actually shown.
        MobclickAgent.onEvent(context,  "LT_APP_QTVIP_LT_NOQTVIP_VI",map)
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                // Repeats the refresh listener's reset so the empty view's reload starts again
                // from page 1.
                isLastPage = false
                smartRefreshLayout.setEnableLoadmore(true)
                currentPage = 1

                if (dataList != null) {
                    dataList!!.removeAll(dataList!!)
                }
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
                loadData()
            }


        })
        // The bottom link logs an event and opens the weex page through ARouter. NEW_TASK lets it
        // start from a non-activity context.
        currEmptyView.initBottomView("查看更多咨询可前往", " 问答广场>") { MobclickAgent.onEvent(context,  "LT_APP_QTVIP_LT_NOQGOPUBLICQT_VI",map)
            var postcard = JSONObject()
            postcard["url"] = "root:pages/local/index.js";
            ARouter.getInstance()
                    .build("/pages/weex")
                    .withSerializable("params", postcard)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
        }
        currEmptyView.setEmptyContent("暂无臻选咨询",R.mipmap.default_order )
        currEmptyView.setbackground(ContextCompat.getColor(activity as Activity, R.color.white))
        currEmptyView.setEmptyImgPadding(-220)

    }

    private fun initDialog() {
        val showDone= SpUtil.Obtain(activity, "answerTipShow",false) as Boolean
        // The tip appears only for consultType 1 and only until the user confirms once. The flag
        // is saved solely in the button handler, and the dialog cannot be cancelled, so the button
        // is the only way out.
        if (showDone ==false&&consultType==1) {
            tipDialog = CustomDialog(activity!!)
            if (tipDialog != null) {
                tipDialog!!.setCancleable(false)
                tipDialog!!.setTitle("温馨提示")
                tipDialog!!.setContentMsg("""
            若咨询提交后15分钟您未进行解答，
            用户将邀请其他律师进行回复。
            """.trimIndent())
                tipDialog!!.setPositiveButton("我已知晓", { v ->
                    tipDialog?.dismiss()
                    SpUtil.Save(activity, "answerTipShow", true)
                })
                tipDialog!!.show()
            }
        }
    }

    override fun getContentView(): View {
        // The refresh layout is the content that the state layout switches with the empty and
        // error views.
        return smartRefreshLayout as View
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventThread(eventLocal: LocalConsultEvent) {
        eventLocal.type.apply {
            // Type 3 refreshes any list. Type 4 refreshes only the unanswered list (listType 1).
            when(this){
                3->{
                    smartRefreshLayout.autoRefresh()
                }
                4->{
                    if (listType == 1) {
                        smartRefreshLayout.autoRefresh()
                    }
                }

            }
        }

    }

    private fun doGetListTask() {
        // Ends both refresh indicators without a request, so the spinner stops after the toast.
        if (isLastPage == true) {
            showToast("没有更多数据了")
            run {
                if (smartRefreshLayout != null) {
                    smartRefreshLayout!!.finishRefresh()
                    smartRefreshLayout!!.finishLoadmore()
                }
            }
            return
        }
        getList()
    }

    private fun getList() {
        val http = RxHttp(activity)
        addLifecycle(http)
        val params = JsonObject()
        params.addProperty("pageIndex", currentPage)
        params.addProperty("pageSize", 20)
        if (listType == 1) {
            params.addProperty("isReply", false)
        } else if (listType == 2) {
            params.addProperty("isReply", true)
        }

        http.postWithJson("GetOptimizationQuestionList", params, object : HttpResult<List<PreferredListBean>>() {
            override fun OnSuccess(t: List<PreferredListBean>?, msg: String?) {
                if ((smartRefreshLayout != null)) {
                    smartRefreshLayout!!.finishRefresh()
                    smartRefreshLayout!!.finishLoadmore()
                }
                if (currentPage == 1 && t != null && !t.isEmpty()) {
                }
                if (currentPage != 1 && t != null && !t.isEmpty()) {
                }
                // An empty first page shows the empty state and returns before currentPage is
                // incremented. An empty later page marks the end, disables load-more and still
                // increments. For example, page 1 returns 20 items and currentPage becomes 2. Page
                // 2 returns nothing, so isLastPage is set and currentPage becomes 3. The next
                // load-more then only shows the toast.
                if (t == null || t.isEmpty()) {
                    if (currentPage == 1) {
                        showEmpty()
                        return
                    }
                    isLastPage = true
                    smartRefreshLayout.setEnableLoadmore(false)
                } else {
                    // The timer is restarted with every non-empty page, so only one is ever
                    // running.
                    initTimer(listType)
                    if (dataList != null) {
                        dataList!!.addAll(t)
                    }
                }
                showContent()
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
                currentPage++
            }

            override fun OnFail(code: Int, msg: String?) {
                if ((smartRefreshLayout != null)) {
                    smartRefreshLayout!!.finishRefresh()
                    smartRefreshLayout!!.finishLoadmore()
                }
                // currentPage is left unchanged on failure, so a retry asks for the same page.
                setErrorViewTip(msg)
            }
        })
    }

    /**
     * 实现计时跳动
     */
    private fun initTimer(listType: Int) {
        timer?.cancel()
        passTimeSeconds = 0
        // The Long.MAX_VALUE duration means the timer in practice never finishes. It runs until it
        // is cancelled here or in onDestroy.
        timer = object : CountDownTimer(Long.MAX_VALUE, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                passTimeSeconds++
                if (listType != 2) {
                    if (dataList != null && !dataList!!.isEmpty()) {
                        for (i in dataList!!.indices) {
                            if (dataList!![i].expiredState == 0) {
                                // Remaining time is the item's expiredDatetime minus now in
                                // milliseconds. For example, an item expiring 90000 ms from now
                                // passes 90000 to the formatter.
                                val timerStr = DateUtil.longToStringTime(dataList!![i].expiredDatetime - System.currentTimeMillis())
                                dataList!![i].showTimer = timerStr
                            }
                        }
                        if(adapter!=null){
                            // The whole list is redrawn once a second while any items are loaded.
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }

            }

            override fun onFinish() {}
        }.start()
    }

    override fun onDestroy() {
        if (timer != null) {
            // Cancelling stops ticks from touching the list after the fragment is destroyed. The
            // unregister below pairs with the registration in initViews.
            timer!!.cancel()
            timer = null
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
