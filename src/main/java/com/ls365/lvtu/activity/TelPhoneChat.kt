/*
 * Shows a single phone-consultation order as a chat-style screen and lets the lawyer start, dial,
 * give up or request a rating for it. userTradeInfo loads the order named by tradeId and fills the
 * shared chats list that TelChatAdapter renders. Every assignment to state is pushed through
 * stateSubject to the observer built in initWatcher, which reshapes the timer banner and buttons.
 * Two CountDownTimers run alongside it: timer counts down to the service deadline and advances
 * state when it ends, and callTimer enforces a 60-second cooldown after each backend dial.
 * EventBus ChatEvents can reload the order, switch to another order or dial, and OrderEvents tell
 * other screens to refresh.
 */
package com.ls365.lvtu.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint.UNDERLINE_TEXT_FLAG
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ls365.lvtu.R
import com.ls365.lvtu.Interface.HttpResultCall
import com.ls365.lvtu.adapter.TelChatAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.ChatBean
import com.ls365.lvtu.dialog.CallFailDialog
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.event.BaseEvent
import com.ls365.lvtu.event.ChatEvent
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.https.WebHttpWeex
import com.ls365.lvtu.newBean.MyOrder
import com.ls365.lvtu.otherchannel.GiveUpReasonsDialog
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.view.RecyclerViewNoBugLinearLayoutManager
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.analytics.MobclickAgent
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_tel_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One onClick handles every registered button by dispatching on the view id; the ids are wired in
 * setViewClick, and the rating button is wired only when the order is in state 3.
 */
class TelPhoneChat : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_tel_chat
    }
    /**
     * Lives in the companion, so its value outlives the activity and is shared by every instance.
     * It is sent as questionSn, orderSn or businessId in every request and forms the
     * SharedPreferences key for the call cooldown.
     */
    companion object {
       var tradeId = ""
    }

    /**
     * A PublishSubject does not replay values, so only state changes made after initWatcher
     * subscribes reach the UI.
     */
    private var stateSubject = PublishSubject.create<Int>()

    /**
     * The setter emits on every assignment, even of an unchanged value, so assigning state always
     * redraws the banner. Going by the texts the watcher shows: 1 waits for the service to start,
     * 2 is in service, 3 is finished, and 4 means it timed out and was reassigned.
     */
    var state = 0
        set(value) {
            field = value
            stateSubject.onNext(field)
        }
    /**
     * Set to true when the service-deadline timer finishes; after that the dial button only shows
     * a toast.
     */
    var isTiemOut = false
    private var adapter: TelChatAdapter? = null
    /**
     * The same list instance is handed to TelChatAdapter, so items appended here appear after
     * notifyDataSetChanged.
     */
    private var chats: MutableList<ChatBean>? = null
    private var timer: CountDownTimer? = null
    /**
     * Drives the 60-second dial cooldown started by callDown; kept so a new cooldown or onDestroy
     * can cancel the old one.
     */
    private var callTimer: CountDownTimer? = null
    private var userId: Long = 0L
    private var endTime: Long = 0
    /**
     * Holds the creation time of the last message that was given a visible timestamp;
     * dealMsgShowTime and addMsgShowTime both read and advance it.
     */
    private var lastMsgTime: Long = 0//上一条消息创建的时间
    private var loading: QMUITipDialog? = null
    private var userTel: String? = null //用户手机号
    /**
     * The values 0, 1 and 2 all mean a complaint exists. 1 is shown as a successful result and 2
     * as a failed one; any other value hides complaint content.
     */
    private var complaintHandleResult: Int?= -1 //申诉的处理结果
    /**
     * Starts at 0 and becomes 1 after a successful invite, after which further rating invitations
     * are refused with a toast.
     */
    private var isvaluate: Int = 0//是否已发送评价
    var isSensitiveTelLocation: Boolean = false // 是否是敏感位置需要外呼
    /**
     * isClickable is false while callDown is ticking, and clickTips then holds the "retry in N s"
     * text shown by the guarded buttons.
     */
    private var isClickable = true
    private var clickTips : String ?= null //限制外呼点击的吐司消息
    /**
     * 0 selects the quick-question variant: title, one-hour service timer, and reassignment on
     * timeout. Any other value selects the special-question variant: 12-hour timer and state 4 on
     * timeout.
     */
    var questionType = 0

    override fun getContentView(): View {
        return findViewById<LinearLayout>(R.id.chat_rootView)
    }

    /**
     * The list must exist before userTradeInfo runs, because its success callback appends to
     * chats.
     */
    override fun initViews() {
        setBack()
        setRightIcon(R.mipmap.nav_btn_help)
        setTitle("电话快问")
        chats = ArrayList()
        // The tradeId extra wins. It falls back to parsing the "params" extra's string form as
        // JSON and reading its tradeId field. If neither is present, the previous value from the
        // companion stays in use.
        if (intent.hasExtra("tradeId")) {
            tradeId = intent.getStringExtra("tradeId")!!
        }
        if (!intent.hasExtra("tradeId") || tradeId.isEmpty()) {
            val params = intent.getSerializableExtra("params")
            if (params != null && !TextUtils.isEmpty(params.toString())) {
                val jsonP = JsonParser().parse(params.toString())
                val obj = jsonP.asJsonObject
                tradeId = obj.get("tradeId").asString
            }
        }
        recyclerView.setBackgroundColor(resources.getColor(R.color.bgColor))
        recyclerView.layoutManager = RecyclerViewNoBugLinearLayoutManager(this)

        // Pull-to-refresh starts disabled and is turned on only by ChatEvent state 8, which then
        // triggers a refresh programmatically.
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadmore(false)
        // Tapping the empty or error state retries the same order query.
        initStateLayout(LoadHelper.EmptyClickListener { userTradeInfo() })
        showLoading()
        userTradeInfo()
        // This dialog is shared by giveUpTrade and giveUpOrderTodayAgg.
        loading = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("请求中...")
            .create()
        initWatcher()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initWatcher() {
        // Each emitted state first updates the title from questionType and then adjusts banner
        // text and button visibility for that state. The subscription is added to
        // compositeDisposable.
        stateSubject.subscribe {
            setTitle(if (questionType == 0) "电话快问" else "电话专问")
            when (it) {
                1 -> {
                    time_limit.visibility = View.VISIBLE
                    tel_button.visibility = View.VISIBLE
                    if (!isSensitiveTelLocation)
                        cancel_order.visibility = View.VISIBLE
                    service_time_end.text = "请尽快开启拨号服务"
                    service_time_before.text = "服务开启剩余时间："
                }
                2 -> {
                    time_limit.visibility = View.VISIBLE
                    cancel_order.visibility = View.GONE
                    service_time_end.text = "请及时解答用户咨询"
                    service_time_before.text = "剩余服务时间:"
                    // An 11-character userTel counts as a usable number: the direct-call panel
                    // replaces the dial button. Otherwise the dial button stays visible.
                    if(userTel != null){
                        if(userTel!!.length == 11){
                            call_phone.visibility = View.VISIBLE
                            tel_button.visibility = View.GONE
                            if(isSensitiveTelLocation){
                                call_protect.visibility = View.GONE
                            }
                        }else{
                            tel_button.visibility = View.VISIBLE
                        }
                    }else{
                        tel_button.visibility = View.VISIBLE
                    }
                    // This resumes a cooldown that survived leaving the screen. dial saved its
                    // start time; for example, saved at T and now T+20000 gives 40000 ms left, so
                    // callDown(40000) runs. A saved 0 gives a large negative value, so no cooldown
                    // starts.
                    val lastSaveTime = SpUtil.Obtain("countDownTime$tradeId", 0L) as Long
                    val lastNeedTime = lastSaveTime + 60000 - System.currentTimeMillis()
                    if (lastNeedTime > 0 && lastNeedTime < 60000)
                        callDown(lastNeedTime)
                }
                3 -> {
                    time_limit.visibility = View.VISIBLE
                    tel_button.visibility = View.GONE
                    val drawable = ResourcesCompat.getDrawable(
                        resources,
                        R.mipmap.alert_view_btn_ok, null
                    )
                    service_time_before.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    service_time_end.visibility = View.GONE
                    service_time.visibility = View.GONE
                    service_time_before.text = "服务已完成"
                    // Resets the stored dial time so a later state-2 emission for this order does
                    // not restart a cooldown.
                    SpUtil.Save("countDownTime${tradeId}",0)
                }
                4 -> {
                    time_limit.visibility = View.VISIBLE
                    tel_button.visibility = View.GONE
                    val drawable = ResourcesCompat.getDrawable(
                        resources,
                        R.mipmap.alert_view_btn_ok, null
                    )
                    service_time_before.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    cancel_order.visibility = View.GONE
                    service_time_end.visibility = View.GONE
                    service_time.visibility = View.GONE
                    call_phone.visibility = View.GONE
                    service_time_before.text = "超时未开启服务，订单已转派"
                    showToast("很抱歉，当前订单已退款无法服务 ")
                }
            }
            // Runs after the per-state branch, so a filed complaint overrides whatever banner text
            // that branch set.
            if (complaintHandleResult == 0 || complaintHandleResult == 1 || complaintHandleResult == 2) {
                service_time_before.text = "已投诉"
                time_limit.visibility = View.VISIBLE
                service_time_end.visibility = View.GONE
                service_time.visibility = View.GONE
            }
        }.addTo(compositeDisposable)
    }

    override fun setViewClick() {
        // The list is emptied and the deadline timer cancelled before reloading, because
        // userTradeInfo appends to chats and starts a fresh timer.
        smartRefreshLayout.setOnRefreshListener { refreshLayout ->
            chats!!.removeAll(chats!!)
            adapter?.notifyDataSetChanged()
            timer?.cancel()
            userTradeInfo()
        }
        findViewById<TextView>(R.id.giveup_tv).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.cancel_order_link).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.right_icon).setOnClickListener(this)
        findViewById<Button>(R.id.tel_button_call).setOnClickListener(this)
        findViewById<TextView>(R.id.call_bottom_protect).setOnClickListener(this)
        findViewById<QMUILinearLayout>(R.id.ll_call_real).setOnClickListener(this)
    }
    /**
     * Runs on the main thread through EventBus. 8 reloads via refresh and notifies order lists, 12
     * opens the dialer, 13 switches to another order, and 9 reports a failed call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun upDataTradeInfo(chatEvent: ChatEvent){
        when(chatEvent.getState()){
            8 -> {
                hideKeyboard()
                smartRefreshLayout.setEnableRefresh(true)
                // autoRefresh fires the refresh listener from setViewClick, which clears the list
                // and queries again.
                smartRefreshLayout.autoRefresh()
                EventBus.getDefault().post(OrderEvent(8, tradeId, 0))
            }
            12 -> {
                callPhone()
            }
            13 -> {
                // Clears the current order's messages before loading the order whose id arrives as
                // the event content.
                chats?.apply { if (size > 0) clear() }
                tradeId = chatEvent.getContent()
                showLoading()
                userTradeInfo()
            }
            9 -> {
                // The event supplies the number to use, so the retry button in the dialog dials
                // that number. When the event count reaches 3, the order is also reloaded.
                userTel = chatEvent.getExternalUserMobilePhone()
                val dialog = CallFailDialog(this@TelPhoneChat,chatEvent.getCount())
                dialog.setCallBack(object : CallFailDialog.callFailDialogCallback {
                    override fun submit() {
                        dialog.dismiss()
                        callPhone()
                    }
                })
                if(chatEvent.getCount() == 3){
                    chats?.apply { if (size > 0) clear() }
                    userTradeInfo()
                }
                dialog.show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun userTradeInfo() {
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        val json = JsonObject()
        json.addProperty("questionSn", tradeId)
        rxHttp.postWithJson(
            "query",
            json,
            object : HttpResult<MyOrder>() {
                override fun OnSuccess(data: MyOrder?, msg: String) {
                    showContent()
                    smartRefreshLayout.finishRefresh()
                    initTradeQuestion(data)
                    questionType = data!!.questionType
                    userId = data.externalUserId
                    endTime = data.payTimeOut
                    userTel = data.externalUserMobilePhone
                    isSensitiveTelLocation = data.isSensitiveTelLocation
                    complaintHandleResult = data.complaintHandleResult
                    // The watcher runs synchronously here, so the visibility changes made further
                    // down in this callback take precedence over its choices.
                    state = data.status
                    adapter = TelChatAdapter(chats, this@TelPhoneChat)
                    // Only the two opening messages exist at this point, so only they get their
                    // timestamp flags computed here.
                    dealMsgShowTime()
                    recyclerView.adapter = adapter
                    recyclerView.itemAnimator = null
                    recyclerView.scrollToPosition(adapter!!.itemCount - 1) //移到最后一行
                    if (questionType == 0){
                        tel_tip.visibility = View.GONE
                        tel_rectangle.visibility = View.GONE
                    }
                    //敏感位置需要在外呼，展示拨号本去的页面
                    if(isSensitiveTelLocation){
                        if(state < 3){
                            call_phone.visibility = View.VISIBLE
                            call_protect.visibility = View.GONE
                            tel_button.visibility = View.GONE
                            call_bottom_protect.visibility = View.GONE
                            if(state == 1 && questionType == 0){
                                call_bottom_giveup.visibility = View.VISIBLE
                                giveup_tv.paint.flags = UNDERLINE_TEXT_FLAG
                            }
                        }
                    }else{
                        if(state == 1 && questionType == 0)
                            cancel_order.visibility = View.VISIBLE
                    }
                    // Counts down to the server deadline; for example, a serviceTimeOut 90000 ms
                    // ahead of now gives a 90-second timer. Android's CountDownTimer calls
                    // onFinish at once when started with a value of 0 or less.
                    if (state == 2 || state == 1)
                        setCloseTimer(data.serviceTimeOut - System.currentTimeMillis())
                    if (state == 3) {
                        val bean = ChatBean()
                        bean.contentType = 2
                        bean.role = 2
                        bean.content = data.complaintContent
                        chats!!.add(bean)
                    }
                    // The rating-invite button is active only for finished orders; otherwise its
                    // listener is removed and it is drawn gray.
                    if(state == 3){
                        call_evalute.setOnClickListener(this@TelPhoneChat)
                        call_evalute.setTextColor(ContextCompat.getColor(this@TelPhoneChat,R.color.gray_6))
                        setDrawables(call_evalute,R.mipmap.evalate)
                    }else {
                        call_evalute.setOnClickListener(null);
                        call_evalute.setTextColor(ContextCompat.getColor(this@TelPhoneChat,R.color.gray_c))
                        setDrawables(call_evalute,R.mipmap.evalate_gray)
                    };
                    // The rating is packed into one string joined by "-", in the order comment,
                    // speed, satisfaction, competence; a comment "ok" with scores 5, 4, 5 becomes
                    // "ok-5-4-5".
                    if (data.isComment && !TextUtils.isEmpty(data.commentContent)) {
                        val bean = ChatBean()
                        bean.contentType = -5
                        bean.role = 0
                        bean.content = data.commentContent
                            .toString() + "-" + data.speed + "-" + data.satisfaction + "-" + data.competence
                        bean.createTime = data.commentTime
                        chats!!.add(bean)
                    }
                    //添加投诉的数据
                    if(complaintHandleResult == 0 || complaintHandleResult == 1 || complaintHandleResult == 2 ){
                        //添加用户投诉的数据
                        val bean = ChatBean()
                        bean.contentType = -3
                        bean.role = 0
                        bean.content = data.complaintContent
                        bean.createTime = data.complaintTime
                        chats!!.add(bean)
                        //添加处理的数据
                        if(complaintHandleResult == 1 || complaintHandleResult == 2 ){
                            val bean = ChatBean()
                            bean.contentType = -4
                            bean.role = 0
                            bean.content = data.complaintContent
                            bean.createTime = data.complaintTime
                            bean.complaintResult = if(complaintHandleResult == 1) "成功" else "失败"
                            chats!!.add(bean)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }

                override fun OnFail(code: Int, msg: String?) {
                    // Stops any running refresh animation so the layout is not left spinning, then
                    // shows the server message on the error view.
                    smartRefreshLayout.finishRefresh()
                    setErrorViewTip(msg)
                }
            })

    }

    /**
     * Any earlier timer is cancelled first so two deadline countdowns never run together. Each
     * one-second tick rewrites the remaining time through DateUtil.chatLongToString.
     */
    private fun setCloseTimer( time: Long) {
        time_limit.visibility = View.VISIBLE
        if (timer != null) {
            timer!!.cancel() //初始后还原重新计算
            timer = null
        }
        timer = object : CountDownTimer(time, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                service_time.text =
                    DateUtil.chatLongToString(millisUntilFinished)
            }

            // In state 0 or 1, a quick question hides all service controls in place, while a
            // special question switches to state 4 through the watcher. A running service (2)
            // becomes finished (3). Every outcome marks the order as timed out and notifies other
            // screens.
            override fun onFinish() {
                when(state){
                    0,1->{
                        if (questionType == 0){
                            service_time_end.visibility = View.GONE
                            service_time.visibility = View.GONE
                            service_time_before.text = "超时未开启服务，订单已转派"
                            call_phone.visibility = View.GONE
                            cancel_order.visibility = View.GONE
                            tel_button.visibility = View.GONE
                            btn_float.visibility = View.GONE
                            EventBus.getDefault().post(OrderEvent(8,tradeId,0))
                        }else state = 4
                    }
                    2->{
                        state = 3
                    }
                }
                isTiemOut = true
                EventBus.getDefault().post(OrderEvent(8,tradeId,0))
            }
        }
        (timer!!).start()
    }


    /**
     * Adds the two opening messages: the user's question naming the specialty (role 1), and a -1
     * status card carrying the order's transfer flags, question type and status for the adapter.
     */
    private fun initTradeQuestion(data: MyOrder?) {
        var bean = ChatBean()
        bean.contentType = 1
        bean.role = 1
        bean.content = "我想要电话咨询" + data!!.specialtyName + "的问题。"
        bean.createTime = data.createTime
        chats!!.add(bean)

        bean = ChatBean()
        bean.contentType = -1
        bean.role = 0
        bean.isAllowTransfer = data.isAllowTransfer
        bean.isTransferred = data.transferred
        bean.questionType = data.questionType
        bean.status = data.status
        chats!!.add(bean)
    }

    /**
     * Posts "giveUp" with the chosen reason. The dialogs close and the message toast shows for any
     * success response, but only a true result notifies the other screens, fires the analytics
     * event and closes this screen.
     */
    private fun giveUpTrade(reason: String,giveUpDialog:GiveUpReasonsDialog){
        (loading!!).show()
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        val json = JsonObject()
        json.addProperty("questionSn", tradeId)
        json.addProperty("reason", reason)
        rxHttp.postWithJson(
            "giveUp",
            json,
            object : HttpResult<Boolean>() {
                override fun OnSuccess(bean: Boolean?, msg: String?) {
                    (loading!!).dismiss()
                    giveUpDialog.dismiss()
                    showToast(msg!!)
                    if (bean == true) {
                        cancel_order.visibility = View.GONE
                        EventBus.getDefault().post(OrderEvent(2, tradeId))
                        finish()
                        MobclickAgent.onEvent(this@TelPhoneChat,"LT_APP_ASK_FC_QUIT-PHONE_CK")
                        EventBus.getDefault().post(OrderEvent(8, tradeId, 0))
                        EventBus.getDefault().post(BaseEvent(7))
                    }
                }
                override fun OnFail(code: Int, msg: String?) {
                    (loading!!).dismiss()
                    showToast(msg!!)
                }
            }
        )
    }

    /**
     * The dialog gets the reason list plus maxNum and num from the server, and its submit callback
     * passes the chosen reason straight to giveUpTrade.
     */
    private fun showGiveUpDialog(giveUpReasons: ArrayList<String>,maxNum:Int,num:Int){
        val giveUpDialog = GiveUpReasonsDialog(this,R.style.MyDialog,giveUpReasons,maxNum,num)
        giveUpDialog.setCallBack(object : GiveUpReasonsDialog.GiveUpReasonsDialogCallback{
            override fun submit(array: String) {
                giveUpTrade(array,giveUpDialog)
            }
        })
        giveUpDialog.show()
    }

    /**
     * Fetches today's give-up quota (maxNum, num) and the reason list for this question type
     * before the dialog opens. On failure the dialog still opens, with no reasons and both counts
     * 0.
     */
    private fun giveUpOrderTodayAgg(){
        loading?.show()
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        val json = JsonObject()
        json.addProperty("questionType",questionType)
        json.addProperty("serviceType",1)
        rxHttp.postWithJson(
            "giveUpOrderTodayAgg",
            json,
            object : HttpResult<JsonObject>() {
                override fun OnSuccess(bean: JsonObject?, msg: String?) {
                    loading?.dismiss()
                    if(bean != null){
                        val maxNum = bean.get("maxNum").asInt
                        val num = bean.get("num").asInt
                        var giveUpReasons = ArrayList<String>()
                        val giveUpReasonsArray = bean.getAsJsonArray("reasons")
                        // Each element of "reasons" must be an object; only its codeCn text is
                        // kept as a selectable reason.
                        val iterator: Iterator<JsonElement?> = giveUpReasonsArray.iterator()
                        while (iterator.hasNext()) {
                            val t = iterator.next()!!.asJsonObject
                            giveUpReasons.add(t["codeCn"].asString)
                        }
                        showGiveUpDialog(giveUpReasons,maxNum,num)
                    }
                }

                override fun OnFail(code: Int, msg: String?) {
                    loading?.dismiss()
                    showGiveUpDialog(ArrayList<String>(),0,0)
                }

            }
        )

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.cancel_order_link,R.id.giveup_tv->{ //放弃接单
                giveUpOrderTodayAgg()
            }
            R.id.right_icon->{
                startActivity(
                    Intent(this,ShowWebInfo::class.java)
                        .putExtra("title","订单处理规则")
                        .putExtra("url", Config.ORDER_PROCESSING)
                )

            }
            R.id.ll_call_real->{  //敏感位置外呼
                // The direct-call panel is debounced first. In state 1 at a sensitive location it
                // starts the service, which then opens the dialer; otherwise it respects the dial
                // cooldown and opens the dialer directly.
                if(CheckDoubleClick.isFastDoubleClick()){
                    return
                }
                if (state == 1 && isSensitiveTelLocation){
                    startTelService()
                }else{
                    if(!isClickable){
                        showToast(clickTips)
                        return
                    }
                    callPhone()
                }
            }
            // Asks the backend to place the encrypted call, subject to the same cooldown and
            // double-tap guard as the main dial button.
            R.id.call_bottom_protect->{ //长时间未外呼
                if(!isClickable){
                    showToast(clickTips)
                    return
                }
                if(CheckDoubleClick.isFastDoubleClick()){
                    return
                }
                dial()
            }
            // In state 1 the tap starts the service first, and startTelService then dials. In
            // later states it dials directly. After the deadline timer ends it only shows a toast.
            R.id.tel_button_call-> { //拨号
                if(!isClickable){
                    showToast(clickTips)
                    return
                }
                if(CheckDoubleClick.isFastDoubleClick()){
                    return
                }
                if (!isTiemOut){
                    if (state == 1){
                        startTelService()
                    }else{
                        dial()
                    }
                }else showToast("超时未服务，订单已转派")
            }
            // Sends at most one rating invitation per screen instance, and only for a finished
            // order.
            R.id.call_evalute->{ //评价邀请
                if(isvaluate == 0){
                    if (state == 3){
                        invite()
                    }
                }else showToast("已发送评价邀请，请勿重复邀请")

            }
        }
    }
    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to the minimum
     * size first; the icon goes above the text.
     */
    private fun setDrawables(btn:Button,icon:Int){
        val drawable = ContextCompat.getDrawable(this, icon)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        btn.setCompoundDrawables(null, drawable, null,null)
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
     * call.
     */
    private fun callPhone(){
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:$userTel")
        startActivity(intent)
    }

    /**
     * Asks the server to invite the user (target is userId) to rate this order. On a true result
     * it appends a local notice, decides its timestamp with addMsgShowTime and scrolls to the end.
     */
    private fun invite() {
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        val json = JsonObject()
        json.addProperty("businessId", tradeId)
        json.addProperty("businessType", 1)
        json.addProperty("target", userId.toString())
        json.addProperty("fromChannel", 1)
        rxHttp.postWithJson(
            "inviteServiceEvaluate",
            json,
            object : HttpResult<Boolean>() {
            override fun OnSuccess(isSuccess: Boolean?, msg: String?) {
                if (isSuccess == true) {
                    val bean = ChatBean()
                    bean.role = 0
                    bean.contentType = 0
                    bean.content = "已发送评价邀请，等待用户评价"
                    bean.isShowTime = addMsgShowTime(bean.createTime)
                    isvaluate = 1
                    chats?.add(bean)
                    if(adapter != null){
                        adapter?.notifyDataSetChanged() //刷新对话信息
                        recyclerView.smoothScrollToPosition(adapter!!.itemCount)
                    }
                }
            }
            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
            }
        })
    }

    /**
     * Asks the backend to connect an encrypted call for this order. The callbacks touch views, so
     * both are wrapped in runOnUiThread, and the success body is parsed with Gson into HttpBean.
     */
    private fun dial() {
        val http = WebHttpWeex()
        val jsonObject = JSONObject()
        jsonObject["questionSn"] = tradeId
        http.postHttp("appBackendServerV1",
            "/app/lawyer-trade/lawyerTradeDialTelV1",
            jsonObject, object : HttpResultCall {
                override fun OnSuccess(result: String) {
                    val gson = Gson()
                    val bean: HttpBean<JSONObject?> = gson.fromJson(result, object :
                        TypeToken<HttpBean<JSONObject?>?>() {}.type)
                    runOnUiThread {
                        // A state of 0 means the call is being connected. The start time is saved
                        // under the per-order key that the state-2 watcher reads back, and the
                        // 60-second cooldown begins. Any other state only shows the server
                        // message.
                        if (bean.state == 0) {
                            val chatBean = ChatBean()
                            chatBean.role = 0
                            chatBean.contentType = 0
                            chatBean.content = "电话服务正在接通中，请留意接听平台呼入电话"
                            chats?.add(chatBean)
                            if(adapter != null){
                                adapter?.notifyDataSetChanged() //刷新对话信息
                            }
                            SpUtil.Save("countDownTime${tradeId}",System.currentTimeMillis())
                            callDown(60000)
                        } else showToast(bean.msg)
                    }
                }

                override fun OnFail(msg: String) {
                    runOnUiThread {
                        // A failure message exactly 11 characters long is treated as the user's
                        // phone number. The dialog offers to call it directly and stores it as
                        // userTel first.
                        if (msg.length == 11) { //运营商有可能接受直接接受直接致用户
                            val customDialog = CustomDialog(this@TelPhoneChat, true)
                            customDialog.setTitle("抱歉，外呼失败")
                            customDialog.setContentMsg("运营商线路异常,您可直接致电用户：$msg")
                            customDialog.setCancleable(false)
                            customDialog.setNegativeButton("暂不") {
                                customDialog.dismiss()
                            }
                            customDialog.setPositiveButton("立即致电") {
                                userTel = msg
                                callPhone()
                            }
                            customDialog.show()
                        } else showToast(msg)
                    }
                }
            })
    }
    /**
     * Grays both call buttons and replaces any running cooldown. Each tick shows whole seconds
     * left (59400 ms gives 59) and keeps the guarded buttons disabled; onFinish restores the green
     * color, the original label and clickability.
     */
    private fun callDown(time:Long){
        findViewById<LinearLayout>(R.id.ll_call).setBackgroundColor(Color.parseColor("#999999"))
        findViewById<Button>(R.id.tel_button_call).setBackgroundColor(Color.parseColor("#999999"))
        callTimer?.cancel()
        callTimer = object : CountDownTimer(time, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                (millisUntilFinished/1000).also {
                    clickTips = "请${it}s后重试"
                    findViewById<Button>(R.id.tel_button_call).text = "${it}s 后，开启电话服务(加密拨号)"
                    isClickable = false
                    call_protect.visibility = View.GONE
                }
            }
            override fun onFinish() {
                findViewById<LinearLayout>(R.id.ll_call).setBackgroundColor(Color.parseColor("#1AC095"))
                findViewById<Button>(R.id.tel_button_call).setBackgroundColor(Color.parseColor("#1AC095"))
                findViewById<Button>(R.id.tel_button_call).text = "开启电话服务(加密拨号)"
                call_protect.visibility = View.VISIBLE
                isClickable = true
            }
        }.start()
    }
    /**
     * Posts "startTelService" with orderSn and logs an analytics event. The success handler acts
     * only if the order is still in state 1, so a duplicate response cannot restart the service.
     */
    private fun startTelService(){
        MobclickAgent.onEvent(this,"LT_APP_ASK_FC_CALL-M_CK")
        val rxHttp = RxHttp(this)
        addLifecycle(rxHttp)
        val json = JsonObject()
        json.addProperty("orderSn", tradeId)
        rxHttp.postWithJson(
            "startTelService",
            json,
            object : HttpResult<Boolean>() {
                override fun OnSuccess(bean: Boolean?, msg: String?) {
                    if (state == 1){
                        //隐号拨号
                        cancel_order.visibility = View.GONE
                        // Moving to state 2 runs the watcher before the texts and branches below
                        // adjust the screen.
                        state = 2
                        service_time_end.text = "请及时解答用户咨询"
                        service_time_before.text = "剩余服务时间:"
                        //"1.判断是否是隐私位置2.判断交易的类型
                        if(isSensitiveTelLocation){//如果是隐私位置
                            call_bottom_protect.visibility = View.GONE
                            call_bottom_giveup.visibility = View.GONE
                            callPhone()
                        }else{//如果不是隐私位置
                            // The local deadline is 3,600,000 ms (one hour) for a quick question
                            // and 43,200,000 ms (12 hours) otherwise, and the backend dial follows
                            // immediately.
                            var delayTime = if(questionType == 0) 60 * 60 * 1000L else 12 * 60 * 60 * 1000L
                            setCloseTimer(delayTime)
                            dial()
                        }
                        EventBus.getDefault().post(OrderEvent(8, tradeId, 0))
                    }

                }
                override fun OnFail(code: Int, msg: String?) {
                    showToast(msg!!)
                }
            }
        )
    }

    /**
     * Recomputes every message's timestamp flag from the start. A message shows its time only if
     * it is more than 300000 ms (5 minutes) after the last shown one; with messages at 10:00,
     * 10:03 and 10:06, the first and third show their time.
     */
    private fun dealMsgShowTime() {
        lastMsgTime = 0
        val size: Int = chats!!.size
        for (i in 0 until size) {
            val bean = chats!![i]
            if (bean.createTime - lastMsgTime > 5 * 60 * 1000) {
                bean.isShowTime = true
                lastMsgTime = bean.createTime
            } else {
                bean.isShowTime = false
            }
        }
    }

    /**
     * Applies the same five-minute rule to one newly appended message, continuing from the
     * lastMsgTime left by earlier calls.
     */
    private fun addMsgShowTime(time: Long): Boolean {
        if (time - lastMsgTime > 5 * 60 * 1000) {
            lastMsgTime = time
            return true
        }
        return false
    }

    /**
     * Both timers are cancelled so their ticks and onFinish cannot touch views or post events
     * after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        callTimer?.cancel()
        callTimer = null
        if (loading != null) {
            loading = null
        }
    }
    /**
     * A process-wide singleton, so one timestamp is shared by every button and every instance of
     * this screen. A click within 1500 ms of the last accepted one is rejected without moving the
     * timestamp; taps at T, T+1000 and T+1600 give accept, reject, accept.
     */
    object CheckDoubleClick {
        private var lastClickTime: Long = 0
        fun isFastDoubleClick(): Boolean {
            val time = System.currentTimeMillis()
            val timeD = time - lastClickTime
            if (0 < timeD && timeD < 1500) {
                return true
            }
            lastClickTime = time
            return false
        }
    }
}
