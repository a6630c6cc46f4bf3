/*
 * Shows one selected consultation as a chat thread and lets the lawyer reply in writing, reveal
 * the client's phone number, or jump to the next unanswered consultation. getTradeDetail loads the
 * question by the shared questionId and keyId, and initChatData turns it into the message list,
 * the adapter, the countdown and the expiry flags. Replies are added to the list first and then
 * posted by replyUser, and updateSendState marks them by keyId as the result arrives. The
 * countdown timer is rebuilt on every load and cancelled on first contact or when the activity is
 * destroyed.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.Interface.HttpResultCall
import com.ls365.lvtu.adapter.PreferredConsultAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.Append
import com.ls365.lvtu.bean.NewQuestionBean
import com.ls365.lvtu.bean.PreferredConsultChatBean
import com.ls365.lvtu.bean.PreferredListBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.event.LocalChatEvent
import com.ls365.lvtu.event.LocalConsultEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.https.WebHttpWeex
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.analytics.MobclickAgent

import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_preferred_consult.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PreferredlConsultChat : BaseActivity(), View.OnLayoutChangeListener, View.OnTouchListener {

    private var tipDialog: QMUITipDialog? = null
    /**
     * Only written by setState, which also pushes the value to stateSubject.
     */
    private var state: Int = 0
    private var chatAdapter: PreferredConsultAdapter? = null
    private var chatInfo: PreferredConsultChatBean? = null
    /**
     * Holds the question as item 0 and the server's appended messages after it; the adapter shares
     * this list, so every change must be followed by a notify call.
     */
    private var chatData: MutableList<Append>? = null
    private var extraMap: String? = null
    private var consultType: Int = 0
    /**
     * Timestamp of the last message that shows a time header; dealMagShowTime and addMagShowTime
     * read and update it.
     */
    private var lastMsgTime: Long = 0
    private var timer: CountDownTimer? = null
    private var isExpire = 0
    private var isReply = 0
    private var chatDialog: CustomDialog? = null
    private val isExpireSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Stores the flag and emits it, so subscribers set up in initWatcher toggle the input and end
     * panels.
     */
    private fun setExpire(isExpire: Int) {
        this.isExpire = isExpire
        isExpireSubject.onNext(isExpire)
    }

    private val isReplySubject: PublishSubject<Int> = PublishSubject.create()
    private fun setReply(isReply: Int) {
        this.isReply = isReply
        isReplySubject.onNext(isReply)
    }

    private val stateSubject: PublishSubject<Int> = PublishSubject.create()
    fun getState(): Int = state

    fun setState(state: Int) {
        this.state = state
        stateSubject.onNext(state)
    }

    private var passTimeSeconds: Long = 0
    private var lawyerId: String = ""

    /**
     * Held on the companion, so these ids are shared by every instance of this activity and
     * outlive any single instance.
     */
    companion object {
        var questionId = 0//问题id
        var keyId = 0//问题Key
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preferred_consult
    }

    override fun initViews() {
        initTitle()
        questionId = intent.getIntExtra("questionId", -1)
        keyId = intent.getIntExtra("keyId", 0)
        lawyerId = SpUtil.Obtain("lawyerId", 0).toString()


        // Any id below 10, including the -1 default, falls back to the JSON in the "params" extra,
        // which then supplies both keyId and questionId.
        if (questionId == -1 || questionId < 10) {
            val questionParams = intent.getSerializableExtra("params")
            if (questionParams != null && !TextUtils.isEmpty(questionParams.toString())) {
                val jsonObject: JsonObject = JsonParser().parse(questionParams.toString()).asJsonObject
                keyId = jsonObject["keyId"].asInt
                questionId = jsonObject["questionId"].asInt
            }
        }
        smartRefreshLayout.setEnableLoadmore(false)
        smartRefreshLayout.setEnableRefresh(false)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Loading tip dialog built once here; it is not shown during this setup.
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("获取中...").create();
        initWatcher()
        initData()

    }

    /**
     * Also run again by getOneNextQuestion after the ids change, so the state layout, loading view
     * and detail request all restart for the new question.
     */
    private fun initData() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getTradeDetail()
            }

        })
        showLoading()
        getTradeDetail()
    }

    override fun getContentView(): View {
        return chat_content
    }


    /**
     * Runs on the main thread; state 1 posts a reply for the event's keyId and marks it as sending
     * (1), and state 2 reloads the whole detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTradeInfo(event: LocalChatEvent) {
        when (event.getState()) {
            1 -> {//点击回复
                val content = event.getContent()
                replyUser(content, event.getKeyId())
                updateSendState(event.getKeyId(), 1)
            }
            2 -> {   //刷新状态
                getTradeDetail()
            }
        }

    }

    /**
     * Keeps the send button disabled and gray while the input is empty, and enabled and green with
     * this activity as its touch listener once there is text.
     */
    private fun initWatcher() {
        RxTextView.textChanges(local_consult_chat_edt).subscribe { charSequence: CharSequence ->
            if (charSequence.isNotEmpty()) {
                local_consult_chat_btn.setBackgroundResource(R.drawable.button_green)
                local_consult_chat_btn.setOnTouchListener(this@PreferredlConsultChat)
                local_consult_chat_btn.isEnabled = true
            } else {
                local_consult_chat_btn.setBackgroundResource(R.drawable.button_gray)
                local_consult_chat_btn.setOnTouchListener(null)
                local_consult_chat_btn.isEnabled = false
            }
        }.addTo(compositeDisposable)

        // Value 1 shows the input area and hides the end panel; value 2 does the reverse, and any
        // other value leaves both unchanged.
        isExpireSubject.subscribe { integer: Int? ->
            when (integer) {
                1 -> {
                    local_consult_chat_end!!.visibility = View.GONE
                    local_consult_chat_editView!!.visibility = View.VISIBLE
                }
                2 -> {
                    local_consult_chat_end!!.visibility = View.VISIBLE
                    local_consult_chat_editView!!.visibility = View.GONE
                }
            }
        }.addTo(compositeDisposable)
    }


    private fun initTitle() {
        setBack()
        toolbar_title.text = "臻选咨询详情"
    }

    override fun setViewClick() {
        right_text!!.setOnClickListener(this)
        local_consult_chat_phone!!.setOnClickListener(this)
        local_consult_chat_btn!!.setOnClickListener(this)
        local_consult_chat_edt!!.addOnLayoutChangeListener(this)
        recyclerView.setOnTouchListener(this)
        local_consult_chat_next!!.setOnClickListener(this)
        layout_prize_feedback.setOnClickListener(this)
    }

    /**
     * The reply and phone actions check questionExpiredDatetime against the current time, which is
     * a separate field from the expiredDatetime that drives the countdown.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.local_consult_chat_btn -> {                 //回复按钮
                MobclickAgent.onEvent(this@PreferredlConsultChat, "LT_APP_QTVIP_DT_SENDUSER_CK")
                val q = chatInfo!!.questionInfo
                if (q.questionExpiredDatetime - System.currentTimeMillis() > 0) {
                    sendMsg()
                } else {
                    showToast("该咨询超过20天，无法联系当事人")
                }
            }
            R.id.local_consult_chat_phone -> {                 //打电话
                val q = chatInfo!!.questionInfo
                if (q.questionExpiredDatetime - System.currentTimeMillis() > 0) {
                    callUserPhone()
                } else {
                    showToast("该咨询超过20天，无法联系当事人")
                }
            }
            // Hides the keyboard, requests the next question, and logs an analytics event with the
            // lawyer id.
            R.id.local_consult_chat_next -> {                 //下一单
                //隐藏输入框
                hideKeyboard()
                getOneNextQuestion()
                val map = HashMap<String, String>()
                map["lawyerId"] = lawyerId
                MobclickAgent.onEvent(
                    this@PreferredlConsultChat,
                    "LT_APP_QTVIP_DT_REPLYNEXT_CK",
                    map
                )
            }
            R.id.layout_prize_feedback -> {
                val map = HashMap<String, String>()
                map["lawyerId"] = lawyerId
                MobclickAgent.onEvent(
                    this@PreferredlConsultChat,
                    "LT_APP_QTVIP_DT_FEEDBACK_CK",
                    map
                )
                startActivity(
                    Intent(
                        this@PreferredlConsultChat,
                        FeedBack::class.java
                    ).putExtra("type", 4)
                )
            }

        }
    }

    /**
     * The request is tied to the activity lifecycle; on success chatInfo must be set before
     * initChatData, because initChatData reads it right away. On failure the error text goes to
     * the state layout, whose reload listener calls this method again.
     */
    private fun getTradeDetail() {
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject().apply {
            addProperty("questionId", questionId)
            addProperty("keyId", keyId)
        }
        http.postWithJson("GetOptimizationQuestionInfo", jsonObject, object :
            HttpResult<PreferredConsultChatBean>() {
            override fun OnSuccess(data: PreferredConsultChatBean?, msg: String?) {
                chatInfo = data
                initChatData()
                showContent()
            }

            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
                showToast(msg!!)
            }
        })
    }


    /**
     * Posts the group id and type to the message service, and both callbacks are empty, so the
     * result is ignored.
     */
    private fun clearUnreadNumTask(imGroupId: String, type: Int) {
        val requestObject = JSONObject()
        requestObject["imGroupId"] = imGroupId
        requestObject["type"] = type
        WebHttpWeex().postHttp(
            "message",
            "/api/lvtuLawyerMsg/cleanUnReadMsg",
            requestObject,
            object : HttpResultCall {
                override fun OnFail(msg: String?) {

                }

                override fun OnSuccess(result: String?) {
                }
            })
    }

    /**
     * 发送消息
     */
    private fun sendMsg() {
        // The text is validated before anything is added to the list, so rejected input leaves the
        // chat and the input field unchanged.
        val content = local_consult_chat_edt!!.text.toString()
        //过滤消息
        if (!dealMsgVerify(content)) {
            return
        }

        val sendInfo = local_consult_chat_edt!!.text.toString()
        // A new local id is the last item's keyId plus one, so a thread ending in keyId 7 gives 8;
        // the list always holds at least the question item, so the index is valid.
        val id = (chatData!![chatData!!.size - 1]).keyId + 1
        val append: Append =
            Append(sendInfo, id, System.currentTimeMillis(), 2, 1)
        // The time header is decided against lastMsgTime, so the new message shows a time only if
        // more than five minutes have passed since the last shown one.
        append.isShowTime = addMagShowTime(append.replyTime)
        chatData!!.add(append)
        chatAdapter!!.notifyItemInserted(chatAdapter!!.itemCount - 1)
        local_consult_chat_edt!!.setText("")
        recyclerView!!.scrollToPosition(chatAdapter!!.itemCount - 1)
        // The reply is posted only after the item is shown and the input cleared, and replyUser
        // updates the item's state later, found by its keyId.
        replyUser(sendInfo, append.keyId)
    }

    /**
     * 过滤回复内容
     */
    private fun dealMsgVerify(data: String): Boolean {
        //回复
        if (data.isEmpty()) {
            showToast("回复的内容不能为空!")
            return false
        }
        //过滤纯阿拉伯数字
        val pattern1 = Pattern.compile("^[0-9]*\$")
        //过滤纯英文字母
        val pattern2 = Pattern.compile("^[a-zA-Z]*\$")
        // Both patterns also match an empty string, but empty input has already returned above;
        // "123" and "abc" are rejected, while "abc1" passes.
        if (pattern1.matcher(data).matches() || pattern2.matcher(data).matches()) {
            showToast("回复内容不能为纯阿拉伯数字或者纯英文字母!")
            return false
        }
        return true
    }

    /**
     * Posts the reply for the current ids; msgId is only used on return to find the local item
     * whose state should change.
     */
    private fun replyUser(content: String, msgId: Int) {
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject().apply {
            addProperty("content", content)
            addProperty("questionId", questionId)
            addProperty("questionType", 1)
            addProperty("keyId", keyId)
        }
        http.postWithJson("replayQuestion", jsonObject, object : HttpResult<JsonObject>() {
            override fun OnSuccess(data: JsonObject?, msg: String?) {
                runOnUiThread {
                    updateSendState(msgId, 0)
                    // A size of 2 means the question plus exactly one reply, so this first contact
                    // hides the keyboard, shows the next button, and stops and hides the
                    // countdown.
                    if (chatData!!.size == 2) {
                        hideKeyboard()
                        showToast("接洽成功")
                        local_consult_chat_next!!.visibility = View.VISIBLE
                        preferred_countDownTime!!.visibility = View.GONE
                        if (timer != null) {
                            timer!!.cancel()
                            timer = null
                        }

                    }
                }
                // Sent on every successful reply so other screens listening for LocalConsultEvent
                // can refresh this question, and the analytics event is logged with state "1".
                EventBus.getDefault()
                    .post(LocalConsultEvent(3, questionId))
                //打点
                val map = HashMap<String, String>()
                map["lawyerId"] = lawyerId
                map["state"] = "1"
                val time = DateUtil.longToString(
                    System.currentTimeMillis(),
                    "yyyy-MM-dd HH:mm:ss"
                )
                map["time"] = time
                MobclickAgent.onEvent(
                    this@PreferredlConsultChat,
                    "LT_APP_QTVIP_DT_CALLUSER_CK",
                    map
                )

            }

            // On failure the message is marked -1, so the adapter can show it as failed.
            override fun OnFail(code: Int, msg: String?) {
                runOnUiThread {
                    showToast(msg!!)
                    updateSendState(msgId, -1)
                }
            }
        })
    }

    /**
     * Each item with a matching keyId gets the new state and is redrawn; when a message first
     * reaches state 0 (sent), the reply flag becomes 2.
     */
    private fun updateSendState(msgId: Int, msgState: Int) {
        for (i in chatData!!.indices) {
            val append = chatData!![i]
            if (append.keyId == msgId) {
                append.msgState = msgState
                chatAdapter!!.notifyItemChanged(i)
            }
        }
        if (isReply != 2 && msgState == 0) {
            setReply(2)
        }
    }

    /**
     * Rebuilds the view from chatInfo: the header texts, the countdown, a fresh message list with
     * the question as item 0 (keyId 0, type 1), the flags, the time headers and a new adapter.
     */
    private fun initChatData() {
        val q = chatInfo!!.questionInfo
        local_consult_chat_cat!!.text = q.category
        local_consult_chat_local!!.text = q.region
        // When the client has already been contacted the countdown banner is hidden; initTimer
        // still runs and may keep updating the hidden views.
        if (q.contact) {
            preferred_countDownTime!!.visibility = View.GONE
        } else {
            preferred_countDownTime!!.visibility = View.VISIBLE
        }
        initTimer()

        var append: Append = Append(q.title, 0, q.showTime, 1)
        chatData = ArrayList()
        chatData!!.add(append)
        if (chatInfo!!.appendList != null && chatInfo!!.appendList.isNotEmpty()) {
            chatData!!.addAll((chatInfo!!).appendList)
        }

        setReply((chatInfo!!).isReply)

        // Emits 0 before the deadline and 1 after it.
        setExpire(if (q.expiredDatetime > System.currentTimeMillis()) 0 else 1)

        dealMagShowTime()
        // The next-question button appears only once there is at least one message after the
        // question.
        if (chatData!!.size >= 2) {
            local_consult_chat_next!!.visibility = View.VISIBLE
        } else {
            local_consult_chat_next!!.visibility = View.GONE
        }
        chatAdapter = PreferredConsultAdapter(
            chatData, this,
            SpUtil.Obtain(this, "headUrl", "") as String,
            chatInfo!!.userName
        )
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = chatAdapter
        recyclerView!!.scrollToPosition(chatAdapter!!.itemCount - 1)
    }


    /**
     * The old timer is cancelled first because this runs on every reload, and two live timers
     * would both write to the same banner.
     */
    private fun initTimer() {
        timer?.cancel()
        timer = null
        val q = chatInfo!!.questionInfo
        if (q.expiredDatetime - System.currentTimeMillis() > 0) {

            passTimeSeconds = 0
            timer =
                object : CountDownTimer(q.expiredDatetime - System.currentTimeMillis(), 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Each tick works out the remaining time from the wall clock again instead
                        // of using millisUntilFinished.
                        passTimeSeconds++

                        preferred_countDownTime_timer!!.text = "臻选咨询倒计时：" + DateUtil.longToString(
                            (chatInfo!!).questionInfo.expiredDatetime - System.currentTimeMillis()
                        )
                        preferred_countDownTime!!.setBackgroundResource(R.mipmap.zhanxuan_green)
                        preferred_countDownTime_notice!!.text = "臻选咨询即将过期， " + "接洽抢占先机，请尽快联系当事人"
                    }

                    override fun onFinish() {
                        preferred_countDownTime_timer!!.text = "臻选咨询倒计时：00:00:00"
                        preferred_countDownTime_notice!!.text = "臻享时间已结束，请尽快联系当事人"
                        preferred_countDownTime!!.setBackgroundResource(R.mipmap.zhanxuan_gray)
                    }
                }.start()

        } else {
            // The deadline has already passed, so the banner goes straight to the ended text and
            // the gray background, and no timer is started.
            preferred_countDownTime_timer!!.text = "臻选咨询倒计时：00:00:00"
            preferred_countDownTime_notice!!.text = "臻享时间已结束，请尽快联系当事人"
            val ll_miai_timer =
                findViewById<LinearLayout>(R.id.preferred_countDownTime)
            ll_miai_timer!!.setBackgroundResource(R.mipmap.zhanxuan_gray)
        }
    }

    /**
     * Asks the server to mark the question as read with isNotReplyLookTel set to 1; the response
     * decides whether a phone number can be dialed.
     */
    private fun callUserPhone() {
        val http = RxHttp(this)
        val jsonObject = JsonObject().apply {
            addProperty("keyId", keyId)
            addProperty("isNotReplyLookTel", 1)
            addProperty("questionId", questionId)
        }
        http.postWithJson("SetOptimizationQuestionRead", jsonObject, object :
            HttpResult<NewQuestionBean>() {
            override fun OnSuccess(data: NewQuestionBean?, msg: String?) {
                //刷新列表
                EventBus.getDefault()
                    .post(LocalConsultEvent(3, questionId))
                //打点
                val map = HashMap<String, String>()
                map["lawyerId"] = lawyerId
                // The cases are checked in order: a cancelled account, then an empty phone
                // (analytics state "2" and the server's message), then a fixed placeholder string
                // meaning no permission, and only otherwise dialing plus stopping the countdown
                // with state "1".
                if (data?.isCancellation == true) {
                    showToast("该用户已注销")
                } else if (data?.phone == null || TextUtils.isEmpty(data?.phone)) {
                    map["state"] = "2"
                    showToast(data?.message)
                } else if (data?.phone == "匿名") {
                    showToast("当事人未授权，您暂不能查看电话号码")
                } else {
                    showToast("接洽成功")
                    callMethod(data.phone)
                    preferred_countDownTime!!.visibility = View.GONE
                    if (timer != null) {
                        timer!!.cancel()
                        timer = null
                    }

                    map["state"] = "1"
                }
                // Logged on every success, with a state field only in the empty-phone and dialed
                // cases.
                MobclickAgent.onEvent(
                    this@PreferredlConsultChat,
                    "LT_APP_QTVIP_DT_CALLUSER_CK",
                    map
                )
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast(msg)
            }
        })
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call itself.
     */
    private fun callMethod(tel: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$tel")
        startActivity(intent)
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Registered on the input field, so any change to its bounds, such as the window resizing,
        // scrolls to the newest message.
        if (recyclerView!!.adapter != null) {
            recyclerView!!.scrollToPosition(recyclerView!!.adapter!!.itemCount - 1)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (v!!.id) {
            // Touching the list hides the keyboard but returns false, so the list still gets the
            // event and can scroll.
            R.id.recyclerView -> {
                hideKeyboard(local_consult_chat_edt!!)
                return false
            }
        }
        return super.onTouch(v, event)
    }

    override fun onResume() {
        hideKeyboard(local_consult_chat_edt!!)
        super.onResume()
    }

    /**
     * Sets a time header for any message more than five minutes after the last shown one; for
     * messages at 10:00, 10:03 and 10:06 the first and third show a time. lastMsgTime starts at 0,
     * so the first message always shows one.
     */
    private fun dealMagShowTime() {
        lastMsgTime = 0
        for (i in chatData!!.indices) {
            val append = chatData!![i]
            if (append.replyTime - lastMsgTime > 5 * 60 * 1000) {
                append.isShowTime = true
                lastMsgTime = append.replyTime
            } else {
                append.isShowTime = false
            }
        }
    }

    /**
     * Continues from where dealMagShowTime left lastMsgTime, so it must only be used after the
     * list has been processed once.
     */
    private fun addMagShowTime(time: Long): Boolean {
        return if (time - lastMsgTime > 5 * 60 * 1000) {
            lastMsgTime = time
            true
        } else {
            false
        }
    }

    /**
     * Asks for page 1 with a page size of 1 among questions not yet replied to, so at most one
     * candidate comes back.
     */
    private fun getOneNextQuestion() {
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject().apply {
            addProperty("pageIndex", 1)
            addProperty("pageSize", 1)
            addProperty("isReply", false)
        }
        http.postWithJson("GetOptimizationQuestionList", jsonObject, object :
            HttpResult<List<PreferredListBean>>() {
            override fun OnSuccess(data: List<PreferredListBean>?, msg: String?) {
                // No result, or a result whose expiredState is 1, counts as no next question and
                // hides the button.
                if (data == null || data.isEmpty() || data[0].expiredState == 1) {
                    showToast("暂无下一条咨询")
                    local_consult_chat_next!!.visibility = View.GONE
                } else {
                    // Switching the companion ids and calling initData reloads the screen for the
                    // new question; the input is cleared so an old draft is not sent to it.
                    questionId = data[0].questionId
                    keyId = data[0].keyId
                    local_consult_chat_edt!!.setText("")
                    initData()
                    //新增打点
                    val map = HashMap<String, String>()
                    map["lawyerId"] = lawyerId
                    MobclickAgent.onEvent(
                        this@PreferredlConsultChat,
                        "LT_APP_QTVIP_DT_REPLYNEXT_VI",
                        map
                    )
                    // The same map is reused, so the second analytics event carries the lawyer id
                    // plus state "3".
                    map["state"] = "3"
                    MobclickAgent.onEvent(
                        this@PreferredlConsultChat,
                        "LT_APP_QTVIP_DT_QTVIPPAGE_VI",
                        map
                    )
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
            }

        })
    }

    /**
     * The timer is cancelled before teardown so later ticks do not write to views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
