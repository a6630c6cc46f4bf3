/*
 * Runs a timed chat screen where the user answers one consultation, identified by the shared
 * `questionId`, and can give it up. `initViews` resolves the id from the intent or a pushed JSON
 * extra. `initData` then chains `getTradeDetail` → `getConversationDetail` → `initChatData`, which
 * builds the adapter over `chatListInfo`. Sending appends a local bubble at once, then `replyUser`
 * posts it and `updateSendState` marks that bubble by its `msgId`. `chatListInfo` is the one list
 * the adapter holds, so every change to it is followed by a notify call. Quick replies, sending
 * and the input are checked against the server deadline `timeOut`.
 */
package com.ls365.lvtu.otherchannel

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.FeedBack
import com.ls365.lvtu.adapter.QuickReplyAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.Append
import com.ls365.lvtu.bean.OtherConsultChatListBean
import com.ls365.lvtu.bean.OtherLocalConsultChatBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.event.CooperationOrderEvent
import com.ls365.lvtu.event.OtherLocalChatEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.analytics.MobclickAgent

import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_local_consult.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OtherLocalConsultChat : BaseActivity(), View.OnLayoutChangeListener, View.OnTouchListener {

    /**
     * Only used to pick which analytics event name is sent when the guide link is tapped.
     */
    private var consultType = 0
    private var isRead = false
    private var isGiveUp = false
    /**
     * Timestamp of the last message that showed a time label; `dealMagShowTime` resets it and
     * `addMagShowTime` advances it.
     */
    private var lastMsgTime: Long = 0
    private var chatDialog: CustomDialog? = null
    private var chatData: List<Append>? = null
    private var chatAdapter: OtherLocalChatAdapter? = null
    /**
     * Pushed through `setExpire` to `isExpireSubject`; the observer in `initWatcher` acts only on
     * 1 and 2.
     */
    private var isExpire: Int = 0

    /**
     * Set through `setReply`, which also emits on `isReplySubject`.
     */
    private var isReply: Int = 0

    /**
     * Every assignment is also emitted on `stateSubject`.
     */
    var state: Int = 0
        set(value) {
            field = value
            stateSubject.onNext(value)
        }
    private var tipDialog: QMUITipDialog? = null

    private val isExpireSubject: PublishSubject<Int> = PublishSubject.create()

    private val isReplySubject: PublishSubject<Int> = PublishSubject.create()
    private val stateSubject: PublishSubject<Int> = PublishSubject.create()
    private var chatInfo: OtherLocalConsultChatBean? = null
    private var giveUpReasons = ArrayList<String>()
    private var quickReplyData = ArrayList<String>()
    private var quickReplyAdapter: QuickReplyAdapter? = null
    private var loading: QMUITipDialog? = null

    /**
     * False until the first give-up tap; that tap fetches the reasons first, and later taps open
     * the dialog with the cached list.
     */
    private var isDoGiveUpReasonTask = false
    private var chatListInfo = ArrayList<OtherConsultChatListBean>()
    private var isShowQuickReply = false
    /**
     * Absolute deadline in epoch milliseconds from the trade detail; `timeOut -
     * System.currentTimeMillis() > 0` means time is left.
     */
    private var timeOut = 0L
    /**
     * True while the reminder notice added by `initChatData` is the last list entry, so the first
     * send can remove it.
     */
    private var isShowSystemNotice = false
    /**
     * JSON string given when the screen is opened from a push; when present, its `keyId` replaces
     * the id extra.
     */
    private var extraMap: String? = null

    private fun setExpire(expire: Int) {
        isExpire = expire
        isExpireSubject.onNext(isExpire)
    }

    private fun setReply(reply: Int) {
        isReply = reply
        isReplySubject.onNext(isReply)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_local_consult
    }

    override fun initViews() {
        initTitle()
        try {
            // A missing extra throws on `!!`, and the catch leaves `questionId` holding its
            // previous companion value.
            questionId = intent.getStringExtra("questionId")!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        consultType = intent.getIntExtra("consultType", 0)
        // Runs after the plain read so that a push payload's `keyId` wins.
        dealWithPush()
        // Pull-to-refresh and load-more are both off; reloading happens only through the state
        // layout's reload callback or events.
        smartRefreshLayout.setEnableLoadmore(false)
        smartRefreshLayout.setEnableRefresh(false)
        recyclerView.layoutManager = LinearLayoutManager(this)
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("申请中...")
            .create()
        local_consult_chat_local.visibility = View.GONE
        local_consult_chat_phone.visibility = View.GONE
        consult_chat_line.visibility = View.GONE

        // Matches the 15-character threshold enforced in `initWatcher`.
        local_consult_chat_edt.hint = "回复内容不能少于15个字"

        loading = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("提交中...")
            .create()
        initData()
    }

    private fun initData() {
        initWatcher()
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                // Retry from the error view restarts the whole chain from the trade detail.
                getTradeDetail()
            }

        })
        // The loading state stays until `getConversationDetail` calls `showContent` or an error
        // tip replaces it.
        showLoading()
        getTradeDetail()
    }

    private fun dealWithPush() {
        extraMap = intent.getStringExtra("extraMap")
        if (extraMap == null) {
            try {
                questionId = intent.getStringExtra("questionId")!!
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // A malformed payload makes the parser throw, and a payload without `keyId` fails on
            // `asString`; neither is caught here.
            val jsonObject = JsonParser().parse(extraMap).asJsonObject
            questionId = jsonObject.get("keyId").asString
        }
    }

    override fun getContentView(): View {
        return chat_content
    }

    /**
     * 修改订单状态,更新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTradeInfo(event: OtherLocalChatEvent) {
        // State 1 resends `content` under `keyId`, used as the local `msgId`, and marks that
        // bubble 1; the reply callback later sets it to 0 or -1. State 2 reloads everything.
        when (event.state) {
            1 -> {
                val content = event.content
                replyUser(content, event.keyId)
                updateSendState(event.keyId, 1)
            }
            2 -> {
                getTradeDetail()
            }
        }
    }

    private fun initWatcher() {
        RxTextView.textChanges(local_consult_chat_edt)
            .subscribe { etContent ->
                if (etContent.isNotEmpty() && etContent.length >= 15) {
                    local_consult_chat_btn.setBackgroundResource(R.drawable.button_green)
                    // Touches on the button are then routed to `onTouch`, which hands non-list
                    // views to the base class.
                    local_consult_chat_btn.setOnTouchListener(this)
                    local_consult_chat_btn.isEnabled = true
                } else {
                    local_consult_chat_btn.setBackgroundResource(R.drawable.button_gray)
                    local_consult_chat_btn.setOnTouchListener(null)
                    local_consult_chat_btn.isEnabled = false
                }
            }.addTo(compositeDisposable)
        // Value 1 hides the ended banner and shows the editor; value 2 shows both and hides the
        // give-up controls.
        isExpireSubject.subscribe {
            when (it) {
                1 -> {
                    local_consult_chat_end.visibility = View.GONE
                    local_consult_chat_editView.visibility = View.VISIBLE
                }
                2 -> {
                    local_consult_chat_end.visibility = View.VISIBLE
                    local_consult_chat_editView.visibility = View.VISIBLE
                    local_consult_chat_give_up_group.visibility = View.GONE
                }
            }
        }
            .addTo(compositeDisposable)

    }

    private fun initTitle() {
        setBack()
        right_text.visibility = View.VISIBLE
        right_text.text = "解答指南"
        right_text.setTextColor(Color.parseColor("#222222"))
    }

    override fun setViewClick() {
        right_text.setOnClickListener(this)
        local_consult_chat_btn.setOnClickListener(this)
        local_consult_chat_bottomView.addOnLayoutChangeListener(this)
        recyclerView.setOnTouchListener(this)
        local_consult_chat_next.setOnClickListener(this)
        layout_prize_feedback.setOnClickListener(this)
        local_consult_chat_give_up.setOnClickListener(this)
        chat_quick_reply.setOnClickListener(this)
        local_consult_chat_edt.setOnClickListener(this)
    }

    /**
     * Quick reply, send and input taps are checked against `timeOut`; tapping the input when
     * expired only shows a toast and does not block typing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.chat_quick_reply -> {
                if ((timeOut - System.currentTimeMillis()) > 0) {
                    showQuickReply()
                } else {
                    showToast("该咨询已过期")
                }
            }
            R.id.layout_prize_feedback -> {
                var intent = Intent(this, FeedBack::class.java)
                intent.putExtra("type", 4)
                startActivity(intent)
            }
            R.id.local_consult_chat_give_up -> {
                showGiveUpDialog()
            }
            R.id.local_consult_chat_btn -> {
                // `sendMsg` checks the deadline again, so its own expiry branch runs only if time
                // runs out between the two checks.
                if ((timeOut - System.currentTimeMillis()) > 0) {
                    sendMsg()
                } else {
                    showToast("该咨询已过期")
                }
            }
            R.id.local_consult_chat_edt -> {
                if ((timeOut - System.currentTimeMillis()) <= 0) {
                    showToast("该咨询已过期")
                }
            }
            R.id.local_consult_chat_next -> {
                hideKeyboard()
                getOneNextQuestion()
            }
            R.id.right_text -> {
                MobclickAgent.onEvent(
                    this,
                    if (consultType == 0) "GuideClick1" else "GuideClick2"
                )
                startActivity(
                    Intent(this, ShowWebInfo::class.java).putExtra("url", Config.REPLY_GUIDE)
                )
            }
        }
    }

    /**
     * 获取下一条
     */
    private fun getOneNextQuestion() {
        // Reads the local region with default 0 as text, and falls back to the general region only
        // when that text is empty.
        val regionId = SpUtil.Obtain(this, "localRegionId", 0).toString().let {
            if (it == "")
                SpUtil.Obtain(this, "regionId", 0).toString()
            else
                it
        }
        val specialID = SpUtil.Obtain(this, "localSpecialId", 0)
        RxHttp(this).apply {
            addLifecycle(this)
            postWithJson("getOneNextQuestion", JsonObject().apply {
                addProperty("regionId", regionId)
                // A null special id is sent as "0".
                addProperty("specialID", specialID?.toString() ?: "0")
                addProperty("questionId", questionId)
            }, object : com.ls365.lvtu.https.HttpResult<JsonObject>() {
                override fun OnFail(code: Int, msg: String?) {
                    showToast(msg!!)
                }

                override fun OnSuccess(t: JsonObject?, msg: String?) {
                    // No body or `questionId` 0 means there is no next question, so the next
                    // button is hidden for good on this screen.
                    if (t == null || t.get("questionId").asInt == 0) {
                        showToast("暂无下一条咨询")
                        local_consult_chat_next.visibility = View.GONE
                    } else {
                        // Switches the shared id, clears the draft and reruns `initData`, so the
                        // whole screen reloads for the new question.
                        questionId = t.get("questionId").asString
                        local_consult_chat_edt.setText("")
                        initData()
                    }
                }
            })
        }
    }

    private fun getTradeDetail() {
        RxHttp(this).apply {
            addLifecycle(this)
            postWithJson("getFreeTradeInfo", JsonObject().apply {
                addProperty("tradeId", questionId)
            }, object : com.ls365.lvtu.https.HttpResult<OtherLocalConsultChatBean>() {
                override fun OnFail(code: Int, msg: String?) {
                    setErrorViewTip(msg)
                    showToast(msg!!)
                }

                // Stores the detail before the chat request because `initChatData` dereferences
                // `chatInfo` with `!!`; any nonzero `isRead` counts as read.
                override fun OnSuccess(t: OtherLocalConsultChatBean?, msg: String?) {
                    if (t != null) {
                        chatInfo = t
                        isGiveUp = t.isGiveUp == 1
                        isRead = t.isRead != 0
                        timeOut = t.timeout
                        getConversationDetail()

                    } else {
                        setErrorViewTip("接口返回数据为空")
                    }
                }
            })
        }
    }

    private fun getConversationDetail() {
        RxHttp(this).apply {
            addLifecycle(this)
            postWithJson("getOtherChatDetails", JsonObject().apply {
                addProperty("tradeId", questionId)
            }, object : com.ls365.lvtu.https.HttpResult<ArrayList<OtherConsultChatListBean>>() {
                override fun OnSuccess(data: ArrayList<OtherConsultChatListBean>?, msg: String?) {
                    // Replaces the contents of the same list object the adapter uses; an empty
                    // history is treated like a failed load.
                    if (data != null && data.isNotEmpty()) {
                        chatListInfo.clear()
                        chatListInfo.addAll(data)
                        showContent()
                        initChatData()
                    } else {
                        setErrorViewTip("接口返回数据为空")
                    }
                }

                override fun OnFail(code: Int, msg: String?) {
                    setErrorViewTip(msg)
                    showToast(msg!!)
                }
            })
        }
    }

    /**
     * 发送信息
     */
    private fun sendMsg() {
        // When expired, appends a reminder notice entry with `msgId` 99 and returns without
        // sending anything.
        if ((timeOut - System.currentTimeMillis()) <= 0) {
            local_consult_chat_editView.visibility = View.VISIBLE
            showToast("当前咨询超过服务时间!")
            val recoveryInfo = OtherConsultChatListBean(
                "温馨提醒： \n该咨询为限时10分钟交互，当前时间已过，不能回复当事人。",
                1,
                0,
                "",
                99L,
                2,
                0,
                false
            )
            chatListInfo.add(recoveryInfo)
            chatAdapter!!.notifyDataSetChanged()
            return
        }
        // The same text is read again below; a rejected message stays in the input for editing.
        if (!dealMsgVerify(local_consult_chat_edt.text.toString())) {
            return
        }
        val content = local_consult_chat_edt.text.toString()
        if (isShowSystemNotice) {
            // Removes the reminder, which sits at the end while the flag is set; after removal,
            // `size` equals the old last index, e.g. size 5 → remove index 4 → notify 4.
            chatListInfo.removeAt(chatListInfo.lastIndex)
            chatAdapter!!.notifyItemRemoved(chatListInfo.size)
            isShowSystemNotice = false
        }
        var msgId = 0L
        // The new local id is one more than the last entry's, e.g. last 7 → 8; `!!` throws if that
        // entry has no id.
        if (chatListInfo.size != 0) {
            msgId = chatListInfo[chatListInfo.size - 1].msgId!! + 1
        }
        val comeInfo = OtherConsultChatListBean(
            content,
            1,
            System.currentTimeMillis(),
            "",
            msgId,
            1,
            1,
            false
        )
        // Computed before insertion so the bubble shows a time only when over five minutes have
        // passed since the last label.
        comeInfo.isShowTime = addMagShowTime(comeInfo.createTime)
        chatListInfo.add(comeInfo)
        chatAdapter!!.notifyItemInserted(chatListInfo.size - 1)
        local_consult_chat_edt.setText("")
        // Scrolls and hides the keyboard before the network call, so the bubble shows while the
        // request runs.
        recyclerView.scrollToPosition(chatAdapter!!.itemCount - 1)
        hideKeyboard()
        // The local `msgId` lets the response find and update this bubble.
        replyUser(content, comeInfo.msgId!!)
    }

    /**
     * 验证msg的合法性
     */
    private fun dealMsgVerify(msg: String): Boolean {
        // Rejects empty text, digits-only text and ASCII-letters-only text: "12345" and "abc"
        // fail, "abc1" and Chinese text pass.
        if (msg.isEmpty()) {
            showToast("回复的内容不能为空!")
            return false
        }
        val numericPattern = Pattern.compile("^[0-9]*\$")
        val alphaPattern = Pattern.compile("^[a-zA-Z]*\$")
        if (numericPattern.matcher(msg).matches() || alphaPattern.matcher(msg).matches()) {
            showToast("回复内容不能为纯阿拉伯数字或者纯英文字母!")
            return false
        }
        return true
    }




    /**
     * 抢单
     */
    private fun receveOrder() {
        // Posts an accept request for the current trade; a successful response is ignored and only
        // failures show a message.
        RxHttp(this).apply {
            addLifecycle(this)
            postWithJson("acceptSendTradeAct2", JsonObject().apply {
                addProperty("tradeId", questionId)
            }, object : com.ls365.lvtu.https.HttpResult<JsonObject>() {
                override fun OnFail(code: Int, msg: String?) {
                    showToast(msg!!)
                }

                override fun OnSuccess(data: JsonObject?, msg: String?) {
                }
            })
        }
    }

    /**
     * Sends the text as content type 1 for the current trade; success marks the bubble 0 and hides
     * the give-up controls, failure marks it -1.
     */
    private fun replyUser(content: String, msgId: Long) {
        RxHttp(this).apply {
            addLifecycle(this)
            postWithJson("otherFreeReplyUser", JsonObject().apply {
                addProperty("content", content)
                addProperty("tradeId", questionId)
                addProperty("contentType", 1)
            }, object : com.ls365.lvtu.https.HttpResult<JsonObject>() {
                override fun OnSuccess(data: JsonObject?, msg: String?) {
                    updateSendState(msgId, 0)
                    local_consult_chat_give_up_group.visibility = View.GONE
                }

                override fun OnFail(code: Int, msg: String?) {
                    showToast(msg!!)
                    updateSendState(msgId, -1)
                }
            })
        }
    }

    /**
     * 更新消息发送的状态
     */
    private fun updateSendState(msgId: Long, state: Int) {
        // Updates every entry with a matching id, not just the first one.
        val size = chatListInfo.size
        for (i in 0 until size) {
            if (chatListInfo[i].msgId == msgId) {
                chatListInfo[i].msgState = state
                // A match at index 1 refreshes the whole list, and any other index refreshes only
                // that row.
                if (i == 1) {
                    chatAdapter!!.notifyDataSetChanged()
                } else {
                    chatAdapter!!.notifyItemChanged(i)
                }
            }
        }
        // A list of exactly two entries, e.g. one incoming message plus the first reply, reports
        // reply state 2.
        if (chatListInfo.size == 2) {
            setReply(2)
        }
    }

    private fun initChatData() {
        // The give-up controls show only while the trade has not been given up; the `isReply`
        // branch below may hide them again.
        local_consult_chat_give_up_group.visibility = if (isGiveUp) View.GONE else View.VISIBLE
        setTitle(chatInfo!!.userName)
        local_consult_chat_cat.setText(chatInfo?.category)

        chatData = ArrayList<Append>()
        local_consult_chat_next.visibility = View.GONE
        // When there has been no reply yet, a reminder notice is appended and flagged so the first
        // send removes it.
        if (chatInfo?.isReply == 0) {
            local_consult_chat_editView.visibility = View.VISIBLE
            val recoveryInfo = OtherConsultChatListBean(
                "温馨提醒： \n此类咨询为限时10分钟交互，请律师及时回复用户的问题和追问，注意保证回复质量。",
                1,
                0,
                "",
                99L,
                2,
                0,
                false
            )
            chatListInfo.add(recoveryInfo)
            isShowSystemNotice = true
        } else {
            local_consult_chat_give_up_group.visibility = View.GONE
            // When a reply exists, the editor shows only if time remains; otherwise the input
            // cannot take focus.
            if ((timeOut - System.currentTimeMillis()) > 0) {

                local_consult_chat_editView.visibility = View.VISIBLE
            } else {
                local_consult_chat_edt.isFocusable = false
                showToast("该咨询已过期")
            }
        }
        // Time flags must be set before the adapter binds the rows.
        dealMagShowTime()
        // The adapter gets `chatListInfo` itself, which is why later code mutates that list and
        // calls notify methods instead of passing new data.
        chatAdapter = OtherLocalChatAdapter(chatListInfo, this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = chatAdapter
        recyclerView.scrollToPosition(chatAdapter!!.itemCount - 1)
    }

    private fun callMethod(tel: String) {
        // `ACTION_DIAL` only opens the dialer with the number filled in; the user still places the
        // call.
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
        // Called whenever the bottom input bar's layout changes, such as when the keyboard opens,
        // so the chat stays scrolled to the newest row.
        if (recyclerView.adapter != null) {
            recyclerView.scrollToPosition(recyclerView.adapter!!.itemCount - 1)
        }
        // A bottom edge that moved up (`oldBottom > bottom`) closes an open quick-reply list;
        // hiding is posted so it runs after the current layout pass.
        if (isShowQuickReply && oldBottom - bottom > 0) {
            quickReply_recyclerView.post {
                quickReply_recyclerView.visibility = View.GONE
            }
            isShowQuickReply = false
        }
    }

    /**
     * Touching the chat list hides the keyboard and quick replies; returning false lets the list
     * still scroll.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (v!!.id) {
            R.id.recyclerView -> {
                hideKeyboard(local_consult_chat_edt)
                hideQuickReply()
            }
            else -> return super.onTouch(v, event)
        }
        return false
    }

    override fun onResume() {
        // Hides the keyboard before the base resume runs.
        hideKeyboard(local_consult_chat_edt)
        super.onResume()
    }

    /**
     * Recomputes every row's time flag from zero; a row gets a label when it is more than five
     * minutes after the last labeled row, e.g. t, t+4 min, t+6 min → shown, hidden, shown.
     */
    private fun dealMagShowTime() {
        lastMsgTime = 0
        for (otherConsultChatListBean in this.chatListInfo) {
            if (otherConsultChatListBean.createTime - lastMsgTime > 5 * 60 * 1000) {
                otherConsultChatListBean.isShowTime = true
                lastMsgTime = otherConsultChatListBean.createTime
            } else {
                otherConsultChatListBean.isShowTime = false
            }
        }
    }

    /**
     * Same five-minute rule for one new message, continuing from the `lastMsgTime` left by
     * `dealMagShowTime`.
     */
    private fun addMagShowTime(time: Long): Boolean {
        return if (time - lastMsgTime > 5 * 60 * 1000) {
            lastMsgTime = time
            true
        } else {
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (loading != null) {
            loading = null
        }
    }

    companion object {
        /**
         * Shared by every instance of this screen and kept after it closes; the intent, push
         * payload or next-question request overwrite it.
         */
        var questionId = ""
    }


    /**
     * Both outcomes call `showGiveUpDialog` again, which now opens the dialog; after a failure the
     * reasons stay as before, empty on the first try.
     */
    private fun getGiveUpReason() {
        loading?.show()
        RxHttp(this).apply {
            addLifecycle(this)
            postWithJson("getOtherGiveUpTradeReason", JsonObject(), object : HttpResult<ArrayList<String>>() {
                override fun OnSuccess(data: ArrayList<String>?, msg: String?) {
                    loading?.dismiss()
                    if (data != null) {
                        giveUpReasons = data
                    }
                    showGiveUpDialog()
                }

                override fun OnFail(code: Int, msg: String?) {
                    loading?.dismiss()
                    showGiveUpDialog()
                }
            })
        }
    }

    /**
     * 放弃抢单
     */
    private fun showGiveUpDialog() {
        if (!isDoGiveUpReasonTask) {
            isDoGiveUpReasonTask = true
            getGiveUpReason()
            return
        }
        // The dialog gets the cached reason strings and returns the user's choice as a JSON array.
        val dialog = OtherGiveUpReasonDialog(this, R.style.MyDialog, giveUpReasons)
        dialog.setCallBack(object : OtherGiveUpReasonDialog.OtherGiveUpReasonDialogCallback {
            override fun submit(array: JsonArray) {
                giveUpTrade(array, dialog)
            }

        })
        dialog.show()

    }

    private fun giveUpTrade(array: JsonArray, dialog: OtherGiveUpReasonDialog) {
        loading!!.show()
        RxHttp(this).apply {
            addLifecycle(this)
            postWithJson("giveUpOtherOrder", JsonObject().apply {
                addProperty("tradeId", questionId)
                // Only the first selected reason is sent, or an empty string when none is chosen.
                addProperty("reason", if (array.size() > 0) array[0].asString else "")
            }, object : HttpResult<JsonObject>() {
                override fun OnSuccess(t: JsonObject?, msg: String?) {
                    loading!!.dismiss()
                    dialog.dismiss()
                    showToast(msg!!)
                    // Tells other screens that this trade was given up (code 2) before this screen
                    // closes.
                    EventBus.getDefault().post(CooperationOrderEvent(2, questionId))
                    finish()
                }

                override fun OnFail(code: Int, msg: String?) {
                    loading!!.dismiss()
                    showToast(msg!!)
                }
            })
        }

    }


    /**
     * 获取快捷回复内容列表
     */
    private fun getQuickReplyTask() {
        loading!!.show()
        RxHttp(this@OtherLocalConsultChat).apply {
            addLifecycle(this)
            postWithJson("getQuickReply", JsonObject().apply {
                // The stored user name goes in the `lawerName` field.
                addProperty("lawerName", SpUtil.Obtain(this@OtherLocalConsultChat, "userName", "") as String)
            }, object : HttpResult<ArrayList<String>>() {
                override fun OnSuccess(data: ArrayList<String>, msg: String?) {
                    loading!!.dismiss()
                    // Clears the list in place so the quick-reply adapter, which holds the same
                    // list, sees the new items.
                    quickReplyData.removeAll(quickReplyData)
                    quickReplyData.addAll(data)
                    // A non-empty result reopens `showQuickReply`, which now takes the display
                    // branch; an empty one shows nothing, and the next tap fetches again.
                    if (quickReplyData.isNotEmpty()) {
                        showQuickReply()
                    }
                }

                override fun OnFail(code: Int, msg: String?) {
                    loading!!.dismiss()
                    showToast("获取快捷回复失败，请重试")
                }
            })
        }
    }

    /**
     * 展示快捷回复内容
     */
    private fun showQuickReply() {
        // With no cached replies this fetches them; otherwise each call toggles the list open or
        // closed.
        hideKeyboard(chat_content)

        if (quickReplyData.size > 0) {
            if (quickReplyAdapter == null) {
                // The adapter is built once and then reused; tapping an item appends it to the
                // draft, closes the list and brings back the keyboard.
                quickReplyAdapter = QuickReplyAdapter(quickReplyData, this).apply {
                    quickReply_recyclerView.layoutManager = LinearLayoutManager(this@OtherLocalConsultChat)
                    quickReply_recyclerView.adapter = this
                    addItemClickListener { _ : View, content : String, _ : Int ->
                        local_consult_chat_edt.setText(local_consult_chat_edt.text.toString() + content)
                        quickReply_recyclerView.visibility = View.GONE
                        showInputTips(local_consult_chat_edt)
                    }
                }
            }
            isShowQuickReply = !isShowQuickReply
            if (isShowQuickReply) {
                //快捷回复列表从底部滑入
                val tranAnim = TranslateAnimation(
                        // X轴保持在自身的0%
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        // Y轴从自身的100%移动到0%
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
                tranAnim.duration = 100
                quickReply_recyclerView.visibility = View.VISIBLE
                quickReply_recyclerView.startAnimation(tranAnim) // 开始动画
                quickReplyAdapter?.notifyDataSetChanged()
            } else {
                hideQuickReplyRecyclerView()
            }
        } else {
            getQuickReplyTask()
        }
    }

    //隐藏快捷回复
    private fun hideQuickReplyRecyclerView() {
        // Slides the list down over 150 ms and sets it to GONE only when the animation ends, so it
        // stays visible while sliding.
        val dissmissAnim = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        dissmissAnim.duration = 150

        quickReply_recyclerView.startAnimation(dissmissAnim)
        dissmissAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                quickReply_recyclerView.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
    }

    /**
     * 展开输入法
     */
    private fun showInputTips(etText : EditText) {
        // Makes the input focusable again, since `initChatData` may have turned focus off, then
        // puts the cursor at the end before asking for the keyboard.
        etText.isFocusable = true
        etText.isFocusableInTouchMode = true
        etText.requestFocus()
        etText.setSelection(etText.text.length)
        //自动弹出键盘
        val inputManager: InputMethodManager = etText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(etText, 0)
    }

    /**
     * 隐藏快捷回复
     */
    private fun hideQuickReply() {
        // Acts only while the list is marked open, so repeated touches on the chat do not restart
        // the hide animation.
        if (isShowQuickReply && quickReply_recyclerView != null) {
            isShowQuickReply = false
            hideQuickReplyRecyclerView()
        }
    }
}
