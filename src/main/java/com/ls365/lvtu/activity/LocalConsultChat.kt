/*
 * Shows one local consultation question as a chat thread, and lets the lawyer reply, claim the
 * asker's phone contact, or request phone authorisation. getTradeDetail loads the question into
 * chatInfo. initChatData then rebuilds chatData from it: the question, the replies and extra rows
 * such as tips, the countdown, the comment and authorisation cards. It hands that list to
 * LocalChatAdapter, and later replies and claims change the same list and notify the adapter by
 * index. The isReply and state setters push every new value into PublishSubjects. The isReply
 * subscriber redraws the top contact label from chatInfo flags, so chatInfo must be loaded before
 * isReply changes. Claims run through callUserPhone or renling into getLocalContact, and a
 * paid-order lookup can swap the input bar for an order banner.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.eeui.framework.ui.eeui

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.Interface.HttpResultCall
import com.ls365.lvtu.Interface.WebHttpCall
import com.ls365.lvtu.adapter.LocalChatAdapter
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.AreaProvincesBean
import com.ls365.lvtu.bean.LocalConsultChatBean
import com.ls365.lvtu.bean.Reply
import com.ls365.lvtu.dialog.CallDialog
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.ServiceTipDialog
import com.ls365.lvtu.event.LocalChatEvent
import com.ls365.lvtu.event.LocalConsultEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpPageResult
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.https.WebHttp
import com.ls365.lvtu.https.WebHttpWeex
import com.ls365.lvtu.newBean.AssistantOrder
import com.ls365.lvtu.newBean.MyOrder
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.AreaUtils
import com.ls365.lvtu.utils.CategoryUtils
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_local_consult.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Listens to layout changes of the input box so the list stays scrolled to its last row when the
 * input resizes, and to touches so that touching the list hides the keyboard.
 */
class LocalConsultChat : BaseActivity(), View.OnLayoutChangeListener, View.OnTouchListener {

    /**
     * Every assignment, including one with the same value, is emitted on stateSubject.
     */
    var state = 0
        set(value) {
            field = value
            stateSubject.onNext(value)
        }
    var chatInfo: LocalConsultChatBean? = null
    /**
     * Rows shown by the adapter; initChatData always puts the question at index 0. In this file
     * the second Reply argument is matched against replyId and the fourth against userType: 1
     * asker, 2 lawyer message, 3 countdown (replyId 2) or comment (replyId 1), 4 tip, 5
     * phone-authorisation card.
     */
    var chatData: MutableList<Reply>? = null
    var chatAdapter: LocalChatAdapter? = null
    /**
     * 1 while the lawyer has not replied yet, 2 once a reply exists or has just been accepted;
     * each assignment is emitted on isReplySubject, which redraws the top contact label.
     */
    private var isReply = 0
        set(value) {
            field = value
            isReplySubject.onNext(value)
        }
    /**
     * A PublishSubject only reaches subscribers present when a value is emitted, so initWatcher
     * must subscribe before getTradeDetail's result assigns isReply.
     */
    private var isReplySubject = PublishSubject.create<Int>()
    private var stateSubject = PublishSubject.create<Int>()
    private var chatDialog: CustomDialog? = null
    private var phoneDialog: CustomDialog? = null
    private var tipDialog: QMUITipDialog? = null
    /**
     * Read from SpUtil in initData; when false, renling offers the join dialog instead of claiming
     * the contact.
     */
    private var isCooperation = false
    /**
     * 0 or non-zero from the intent; it selects the analytics event names and the unread-clear
     * type (3 or 5).
     */
    private var consultType = 0
    /**
     * Drives the once-per-second refresh of the countdown row; setCloseTimer and onDestroy cancel
     * it.
     */
    private var timer: CountDownTimer? = null
    /**
     * Background Timer that posts the current time to startTimehandler every second while an order
     * banner is shown.
     */
    private var payClock: Timer? = null
    /**
     * Time of the last row whose timestamp is shown; dealMagShowTime resets it and addMagShowTime
     * continues from it for new messages.
     */
    private var lastMsgTime: Long = 0
    /**
     * When true and inviteType is 7, getLocalContact asks the server to use the general
     * entitlement; only the pre-check dialogs set it to true, and initData resets it.
     */
    private var isPublicReply: Boolean = false
    /**
     * questionId is read with -1 meaning absent, and only then is the push payload parsed, so it
     * is known before initData sends the detail request.
     */
    override fun initViews() {
        initTitle()
        questionId = intent.getIntExtra("questionId", -1)
        consultType = intent.getIntExtra("consultType", 0)
        if (questionId == -1) {
            dealWithPush()
        }
        // Pull-to-refresh and load-more are off because the whole thread arrives in one detail
        // request.
        smartRefreshLayout.isEnableLoadmore = false
        smartRefreshLayout.isEnableRefresh = false
        recyclerView.layoutManager = LinearLayoutManager(this)
        // One loading dialog shared by applyJoinVip, applyAuthTel and the claim calls, each of
        // which dismisses it in both callbacks.
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("申请中...").create()
        // The popup is built after data loading starts; it only needs to exist before the right
        // icon is tapped.
        initData()
        initPopup()
    }

    /**
     * Also re-run by getOneNextQuestion after questionId changes, so it resets isPublicReply and
     * reloads detail and hint from scratch.
     */
    private fun initData() {
        isPublicReply = false
        initWatcher()
        // The empty or error view's reload just repeats the detail request.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getTradeDetail()
            }
        })
        isCooperation = SpUtil.Obtain(this, "isCooperation", false) as Boolean
        showLoading()
        getTradeDetail()
        getJsonSet()
    }

    /**
     * The params extra's string form is parsed as a JSON object and its questionId is used. With
     * no extra or an empty string, questionId stays -1.
     */
    private fun dealWithPush() {
        val obj = intent.getSerializableExtra("params")
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            val jsonObj = JsonParser().parse((obj as Serializable).toString()).asJsonObject
            questionId = jsonObj.get("questionId").asInt
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_local_consult
    }

    override fun getContentView(): View {
        return chat_content
    }

    /**
     * EventBus delivers this on the main thread. State 1 resends the given content through
     * replyUser and marks the row with that keyId as state 1. State 2 reloads the whole detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTradeInfo(event: LocalChatEvent) {
        when (event.state) {
            1 -> {
                val keyWord = event.content
                replyUser(keyWord, event.keyId)
                updateSendState(event.keyId, 1)
            }
            2 -> {
                getTradeDetail()
            }
        }
    }

    /**
     * Appends the current time to the config URL so each request address differs. If data.number
     * is present, it goes into the input hint as the minimum reply length; on failure the layout's
     * own hint stays.
     */
    fun getJsonSet() {
        WebHttp(this).get(
            "https://config.example/limitnumber.json?time=" + System.currentTimeMillis(),
            object : WebHttpCall {
                override fun OnSuccess(result: String) {
                    // Gson deserialises the body into a fastjson JSONObject type, so containsKey
                    // and getIntValue below are fastjson calls.
                    val info = Gson().fromJson<JSONObject>(result, object : TypeToken<JSONObject>() {}.type)
                    if (info.containsKey("data")) {
                        val data = info.getJSONObject("data")
                        if (data.containsKey("number")) {
                            val number = data.getIntValue("number")
                            local_consult_chat_edt.hint = "问题答案+专业分析更易被用户采纳（首次回复至少" + number + "字）"
                        }
                    }
                }

                override fun OnFail(error: String) {
                }
            })
    }

    /**
     * The send button is enabled, turned green and given the touch listener only while the input
     * has text; clearing the input undoes all three.
     */
    private fun initWatcher() {
        RxTextView.textChanges(local_consult_chat_edt).subscribe(Consumer<CharSequence> {
            if (it.isNotEmpty()) {
                local_consult_chat_btn.setBackgroundResource(R.drawable.button_green)
                local_consult_chat_btn.setOnTouchListener(this)
                local_consult_chat_btn.isEnabled = true
            } else {
                local_consult_chat_btn.setBackgroundResource(R.drawable.button_gray)
                local_consult_chat_btn.setOnTouchListener(null)
                local_consult_chat_btn.isEnabled = false
            }
        }).addTo(compositeDisposable)
        // Chooses the top label from chatInfo each time isReply changes. Expired questions hide
        // it; contacted ones show "contact now"; otherwise allowShowPhone, payQuestionSn,
        // questionType, inviteType, allowTransfer and reachContactLimit pick a call label or a
        // question-mark label. For example, allowShowPhone true, no paid order, questionType 1 and
        // inviteType 0 gives the exclusive "reply to claim" call label.
        isReplySubject.subscribe(Consumer {
            if (chatInfo!!.expire) {
                local_consult_chat_phone.visibility = View.GONE
            } else {
                local_consult_chat_phone.visibility = View.VISIBLE
                if (chatInfo!!.hasContact) {
                    contactText()
                } else if (chatInfo!!.allowShowPhone) {
                    if (chatInfo!!.payQuestionSn != null) {
                        if (chatInfo!!.questionType == 1 && chatInfo!!.inviteType == 0) {
                            topContentCall(it, "您的专属咨询，回复后可认领")
                        } else {
                            topContentQuestion(it)
                        }
                    } else if (chatInfo!!.questionType == 1) {
                        if (chatInfo!!.inviteType == 0) {
                            topContentCall(it, "您的专属咨询，回复后可认领")
                        } else if (chatInfo!!.allowTransfer && !chatInfo!!.reachContactLimit) {
                            topContentCall(it, "回复后可认领")
                        } else {
                            topContentQuestion(it)
                        }
                    } else if (chatInfo!!.reachContactLimit) {
                        topContentQuestion(it)
                    } else {
                        topContentCall(it, "回复后可认领")
                    }
                } else {
                    topContentQuestion(it)
                }
            }
        })?.addTo(compositeDisposable)
    }

    /**
     * phoneDialog is reused while not null, and every button nulls it after dismissing so the next
     * call builds a fresh one. The title drives the layout. The plain tip title gives plain text
     * and one dismiss button. Any other title gives HTML content, plus, when showOneTxt is set, a
     * button to the consultant page (type 1) or the claim guide.
     */
    private fun showMsgDialog(title: String, content: String, showOneTxt: Boolean, type: Int) {
        if (phoneDialog == null) {
            phoneDialog = CustomDialog(this, true, false, true, title != "温馨提示")
        }
        if (title.contains("成功"))
            phoneDialog?.setTitleImg(R.mipmap.dialog_gou)
        else
            phoneDialog?.setTitleImg(R.mipmap.dialog_wrong)
        if (title == "温馨提示") {
            phoneDialog?.setContentMsg(content)
            phoneDialog?.setPositiveButton("我知道了") {
                phoneDialog?.dismiss()
                phoneDialog = null
            }
        } else {
            phoneDialog?.setOneGreenBtn()
            phoneDialog?.setHtmlContentMsg(content)
            if (showOneTxt) {
                if (type == 1) {
                    phoneDialog?.setOneBtnTxt("联系顾问") {
                        phoneDialog?.dismiss()
                        phoneDialog = null
                        val map = JSONObject()
                        map["url"] = "root:pages/mine/myConsultant/index.js"
                        ARouter.getInstance().build("/pages/weex")
                            .withSerializable("params", map)
                            .navigation()
                    }
                } else {
                    phoneDialog?.setOneBtnTxt("查看咨询认领服务") {
                        phoneDialog?.dismiss()
                        phoneDialog = null

                        val map = JSONObject()
                        map["url"] = "root:pages/local/claimGuide.js"
                        ARouter.getInstance().build("/pages/weex")
                            .withSerializable("params", map)
                            .navigation()
                    }
                }
            }
        }
        phoneDialog?.setContentGravity(Gravity.LEFT)
        phoneDialog?.setTitle(title)
        // Titles containing the success word get a "contact the party" button that shows the
        // service tip and then opens the dialer with chatInfo.phone; other titles only get a
        // dismiss button.
        if (title.contains("成功"))
            phoneDialog?.setOneBtn("联系当事人") {
                phoneDialog?.dismiss()
                phoneDialog = null
                val mTipDialog = ServiceTipDialog(this)
                mTipDialog.know(object : ServiceTipDialog.myCallBack {
                    override fun know() {
                        callMethod(chatInfo!!.phone)
                    }
                })
                mTipDialog.showDialog()
            }
        else
            phoneDialog?.setOneBtn("我知道了") {
                phoneDialog?.dismiss()
                phoneDialog = null
            }
        phoneDialog?.setTitleCloseIv {
            phoneDialog?.dismiss()
            phoneDialog = null
        }
        phoneDialog?.show()
    }

    /**
     * Puts the question-mark icon on the right. callUserPhone matches these two exact texts to
     * show the reason dialog, so any wording change must be mirrored there.
     */
    private fun topContentQuestion(isReply: Int) {
        val drawable3 = ResourcesCompat.getDrawable(resources, R.mipmap.icon_question_mark, null)
        local_consult_chat_phone.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            drawable3,
            null
        )
        if (isReply == 1)
            local_consult_chat_phone.text = "回复后可增强推荐展示"
        else
            local_consult_chat_phone.text = "已回复"
    }

    /**
     * Before a reply (isReply 1) it shows the given "reply to claim" text with a phone icon, which
     * callUserPhone ignores. After a reply it restyles the label as a green button with a lock
     * icon and the "claim now" text, which callUserPhone routes to renling.
     */
    private fun topContentCall(isReply: Int, text: String) {
        val drawable3 = ResourcesCompat.getDrawable(resources, R.mipmap.btn_phone, null)
        local_consult_chat_phone.setCompoundDrawablesWithIntrinsicBounds(
            drawable3,
            null,
            null,
            null
        )
        if (isReply == 1) {
            local_consult_chat_phone.text = text
        } else {
            val drawable = ResourcesCompat.getDrawable(resources, R.mipmap.lock, null)
            local_consult_chat_phone.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
            local_consult_chat_phone.setBackgroundResource(R.drawable.button_green)
            local_consult_chat_phone.gravity = Gravity.RIGHT
            local_consult_chat_phone.setPadding(
                DensityUtil.dp2px(8f),
                DensityUtil.dp2px(7f),
                DensityUtil.dp2px(8f),
                DensityUtil.dp2px(7f)
            )
            local_consult_chat_phone.alpha = 1.0f
            local_consult_chat_phone.setTextColor(Color.parseColor("#ffffffff"))
            local_consult_chat_phone.text = "立即认领"
        }
    }

    private fun initTitle() {
        setBack()
        setRightIcon(R.mipmap.nav_ham_black)
    }

    /**
     * The layout listener on the input keeps the last row in view when the input's size changes,
     * and the list's touch listener hides the keyboard.
     */
    override fun setViewClick() {
        right_icon.setOnClickListener(this)
        local_consult_chat_phone.setOnClickListener(this)
        local_consult_chat_btn.setOnClickListener(this)
        local_consult_chat_edt.addOnLayoutChangeListener(this)
        recyclerView.setOnTouchListener(this)
        local_consult_chat_next.setOnClickListener(this)
        layout_prize_feedback.setOnClickListener(this)
        freetopay_btn.setOnClickListener(this)
        tv_finish.setOnClickListener(this)
        btn_apply.setOnClickListener(this)
        local_consult_chat_telApply.setOnClickListener(this)
    }

    private var pop: QMUIPopup? = null

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.right_icon -> {
                pop?.show(right_icon)
            }

            R.id.local_consult_chat_phone -> {
                // Analytics is only recorded when the asker's account is not cancelled, but the
                // call flow runs either way.
                if (!chatInfo!!.askUserInfo.cancellation) {
                    MobclickAgent.onEvent(
                        this,
                        if (consultType == 0) "PhonenumberClick1" else "PhonenumberClick2"
                    )
                }

                callUserPhone()
            }

            R.id.local_consult_chat_btn -> {
                sendMsg()
            }

            R.id.local_consult_chat_next -> {
                hideKeyboard()
                getOneNextQuestion()
            }
            R.id.layout_prize_feedback -> {
                startActivity(Intent(this, FeedBack::class.java).putExtra("type", 4))
            }
            // Both views act on the banner button's text. Text containing the order-taking word,
            // set by getWaitingOrders, opens OrderAssistant; otherwise ConsultChat opens with the
            // paid question number, which can be null.
            R.id.tv_finish, R.id.freetopay_btn -> {
                if(freetopay_btn.text.contains("接单")){
                    startActivity(Intent(this, OrderAssistant::class.java))
                }else {
                    startActivity(
                        Intent(this, ConsultChat::class.java).putExtra(
                            "tradeId",
                            chatInfo?.payQuestionSn ?: null
                        )
                    )
                }

            }
            R.id.btn_apply ->
                applyAuthTel()
            R.id.local_consult_chat_telApply ->
                applyAuthTel()
        }
    }

    /**
     * Falls back to the general region id when the local one reads as an empty string. On a
     * non-zero questionId the shared questionId is replaced, the input cleared and initData rerun.
     * A null result or id 0 means there is no next question, so the button is hidden.
     */
    private fun getOneNextQuestion() {
        var local_regionId = SpUtil.Obtain(this, "localRegionId", 0).toString()
        if (local_regionId == "")
            local_regionId = SpUtil.Obtain(this, "regionId", 0).toString()
        val local_specialId = SpUtil.Obtain(this, "localSpecialIdStr", "0")
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject()
        jsonObject.apply {
            addProperty("regionId", local_regionId)
            addProperty("specialID", local_specialId?.toString() ?: "0")
            addProperty("questionId", questionId)
        }
        http.postWithJson("getOneNextQuestion", jsonObject, object : HttpResult<JsonObject>() {
            override fun OnSuccess(obj: JsonObject?, msg: String?) {
                if (obj != null && obj.get("questionId").asInt != 0) {
                    questionId = obj.get("questionId").asInt
                    local_consult_chat_edt.setText("")
                    initData()
                } else {
                    showToast("暂无下一条咨询")
                    local_consult_chat_next.visibility = View.GONE
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
            }
        })
    }

    /**
     * On success, chatInfo is stored and the rows rebuilt before the paid-order lookup and unread
     * clearing. For inviteType 7, with no contact and canContact false, the input bar is hidden
     * because another lawyer has taken the question. On failure, the server message goes to the
     * error view and a toast.
     */
    private fun getTradeDetail() {
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject()
        jsonObject.apply {
            addProperty("questionId", questionId)
        }
        http.postWithJson(
            "askDetail",
            jsonObject,
            object : HttpResult<LocalConsultChatBean>() {
                override fun OnSuccess(obj: LocalConsultChatBean, msg: String?) {
                    chatInfo = obj
                    showContent()
                    initChatData()
                    if (obj.payQuestionSn != null) {
                        getPayTradeDetail()
                    }
                    if (obj.imGroupId.isNotEmpty()) {
                        if (consultType == 0) {
                            clearUnreadNumTask(obj.imGroupId, 3)
                        } else {
                            clearUnreadNumTask(obj.imGroupId, 5)
                        }
                    }
                    if (obj.inviteType == 7 && !obj.hasContact && !obj.canContact) {
                        showToast("抱歉，该咨询已被其它律师接洽")
                        local_consult_chat_editView.visibility = View.GONE
                    }
                }

                override fun OnFail(code: Int, msg: String?) {
                    setErrorViewTip(msg)
                    showToast(msg!!)
                }
            })
    }

    /**
     * time is an absolute deadline in epoch milliseconds; the countdown length is that minus now.
     * Any earlier timer is cancelled first, and a value of zero or less only cancels. Each tick
     * and the finish rebind adapter position 1.
     */
    private fun setCloseTimer(time: Long) {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (time <= 0) {
            return
        }
        // Counts down to the moment the consultation is opened to all lawyers
        timer = object : CountDownTimer(time - System.currentTimeMillis(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                chatAdapter?.notifyItemChanged(1)
            }

            override fun onFinish() {
                chatAdapter?.notifyItemChanged(1)
            }
        }.start()
    }

    /**
     * Tells the message service to clear unread messages for this IM group; both results are
     * ignored, so a failure leaves the count as it was.
     */
    private fun clearUnreadNumTask(imGroupId: String, type: Int) {
        val http = WebHttpWeex()
        val jsonObject = JSONObject()
        jsonObject.apply {
            put("imGroupId", imGroupId)
            put("type", type)
        }
        http.postHttp("message", "/api/lvtuLawyerMsg/cleanUnReadMsg", jsonObject, object : HttpResultCall {
            override fun OnSuccess(result: String?) {
            }

            override fun OnFail(error: String?) {
            }
        })
    }

    /**
     * The row is added at once with the fifth argument 1 and only later marked 0 or -1 by
     * replyUser. Its id is the last row's replyId plus one: a last row with replyId 5 gives 6, and
     * a trailing location tip with replyId 113 gives 114. Content is read again after validation
     * because validation does not change it.
     */
    private fun sendMsg() {
        if (!dealMsgVerify(local_consult_chat_edt.text.toString())) return
        val keyWord = local_consult_chat_edt.text.toString()
        val keyId = chatData!![chatData!!.size - 1].replyId + 1
        val reply = Reply(keyWord, keyId, System.currentTimeMillis(), 2, 1)
        reply.isShowTime = addMagShowTime(reply.replyTime)
        chatData!!.add(reply)
        chatAdapter!!.notifyItemInserted(chatAdapter!!.itemCount - 1)
        local_consult_chat_edt.setText("")
        recyclerView.scrollToPosition(chatAdapter!!.itemCount - 1)
        replyUser(keyWord, reply.replyId)
    }

    /**
     * Rules in order: empty is rejected; a first reply (isReply 1) shorter than 10 characters is
     * rejected; text made only of digits or only of Latin letters is rejected. For example
     * "12345678901" fails the third rule, while "abc 123" passes because of the space.
     */
    private fun dealMsgVerify(msg: String): Boolean {
        when {
            msg.isEmpty() -> {
                showToast("回复的内容不能为空!"); return false
            }
            isReply == 1 && msg.length < 10 -> {
                showToast("回复内容不足10字，无法提交！"); return false
            }
            else -> {
                val pattern = Pattern.compile("^[0-9]*$")
                val pattern2 = Pattern.compile("^[a-zA-Z]*$")

                if (pattern.matcher(msg).matches() || pattern2.matcher(
                        msg
                    ).matches()
                ) {
                    showToast("回复内容不能为纯阿拉伯数字或者纯英文字母!")
                    return false
                }
                return true
            }
        }
    }

    /**
     * Posts the reply with fixed source values 13. On success the row is marked 0, which through
     * updateSendState also sets isReply to 2. On failure the server message is toasted and the row
     * marked -1. Both callbacks switch to the UI thread before touching views.
     */
    private fun replyUser(content: String, msgId: Int) {
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject()
        jsonObject.addProperty("content", content)
        jsonObject.addProperty("questionId", questionId)
        jsonObject.addProperty("source", 13)
        jsonObject.addProperty("appendSource", 13)
        http.postWithJson("addReply", jsonObject, object : HttpResult<String>() {
            override fun OnSuccess(obj: String?, msg: String?) {
                runOnUiThread {
                    updateSendState(msgId, 0)
                    // First-reply handling runs when the list holds only the question and the new
                    // row, or while a countdown is still pending.
                    if (chatData!!.size == 2 || chatInfo!!.timeOut != 0L) {
                        hideKeyboard()
                        EventBus.getDefault().post(LocalConsultEvent(3, questionId))
                        local_consult_chat_next.visibility = View.VISIBLE
                        // timeOut is zeroed after the countdown row is removed, so a
                        // later reply does not remove another row.
                        if (chatInfo!!.timeOut != 0L)
                        {
                            chatInfo!!.timeOut = 0
                            val countdownIndex = chatData!!.indexOfFirst { it.userType == 3 && it.replyId == 2 }
                            if (countdownIndex >= 0) {
                                chatData?.removeAt(countdownIndex)
                                chatAdapter?.notifyItemRemoved(countdownIndex)
                            }
                        }
                        // updateSendState above has already set isReply to 2, so addTips can now
                        // add the location tip that needs a reply.
                        if (chatInfo!!.locationType==6){
                            addTips()
                            chatAdapter?.notifyDataSetChanged()
                        }
                        // Reassigning 2 emits again so the top label is redrawn after the
                        // countdown and tips change; dealAuth then decides between the apply
                        // button and an authorisation card.
                        this@LocalConsultChat.isReply = 2
                        dealAuth()
                        chatAdapter?.notifyDataSetChanged()
                        val jsonObject = JSONObject()
                        jsonObject.put("type", "kLocalOrderReplyed")
                        jsonObject.put("info", questionId)
                        // Tells the eeui layer that this question got a reply, as a JSON message
                        // with type and question id.
                        eeui().postMessage(this@LocalConsultChat, jsonObject.toString())
                        if (chatInfo!=null&&chatInfo!!.inviteType==7){
                            getAskPhonePreCheck()
                        }
                    }
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                runOnUiThread {
                    showToast(msg!!)
                    updateSendState(msgId, -1)
                }
            }
        })
    }

    /**
     * Inserts at fixed indexes right after the question: the free-reply tip at 1 for locationType
     * 7 or 8, and the location-deviation tip (replyId 113) at 2. The second tip needs locationType
     * 6 and isReply 2, so a reply row already exists and index 2 is in range. For example,
     * questionType 1, allowShowPhone and allowTransfer true, inviteType 3 and reachContactLimit
     * false inserts it.
     */
    fun addTips(){
        if (chatInfo!!.locationType==7||chatInfo!!.locationType==8){
            val reply1 = Reply("福利回馈：本次回复不消耗您的回复条数权益哦", 3, chatInfo!!.addTime, 4)
            chatData!!.add(1, reply1)
        }
        val reply2 = Reply(
            "温馨提示：该用户定位为自动选择，非平台系统识别，可能存在地区偏差，建议您进行确认。", 113,
            chatInfo!!.addTime, 4
        )
        if (chatInfo!!.locationType==6&& isReply==2){
            if (chatInfo!!.questionType==0&&chatInfo!!.allowShowPhone){
                chatData!!.add(2, reply2)
            }else if (chatInfo!!.questionType==1&&chatInfo!!.allowShowPhone){
                if (chatInfo!!.allowTransfer){
                    if (chatInfo!!.inviteType==0){
                        chatData!!.add(2, reply2)
                    }else{
                        if (!chatInfo!!.reachContactLimit){
                            chatData!!.add(2, reply2)
                        }
                    }
                }else if(!chatInfo!!.allowTransfer){
                    if (chatInfo!!.inviteType==0){
                        chatData!!.add(2, reply2)
                    }
                }
            }
        }
    }

    /**
     * Every row with a matching replyId is updated and rebound, not just the first. State 0 sets
     * isReply to 2 only once, so the subscriber is not triggered again by later successes.
     */
    private fun updateSendState(msgId: Int, state: Int) {
        for (i in 0 until chatData!!.size) {
            val reply = chatData!![i]
            if (reply.replyId == msgId) {
                reply.msgState = state
                chatAdapter!!.notifyItemChanged(i)
            }
        }
        if (isReply != 2 && state == 0) {
            isReply = 2
        }
    }

    /**
     * Rebuilds chatData from scratch, so any earlier optimistic rows are dropped. The question row
     * counts as an asker row here, so it gets replayCount 0 and asker replies continue from 1.
     */
    private fun initChatData() {
        setTitle(chatInfo!!.askUserInfo.screenName)
        local_consult_chat_cat.text = CategoryUtils.getCategoryName(chatInfo!!.categoryId)
        val reply =
            Reply(chatInfo!!.content, 0, chatInfo!!.addTime, 1, 0,0)
        chatData = mutableListOf()
        chatData!!.add(reply)
        if (chatInfo!!.replyList != null && chatInfo!!.replyList!!.isNotEmpty()) {
            chatData!!.addAll(chatInfo!!.replyList)
            var count = 0
            for (item in chatData!!) {
                if (item.userType == 1) {
                    item.replayCount = count
                    count += 1
                }
            }
            // The free-follow-up tip goes right after the third asker reply in replyList. The row
            // for replyList[j] sits at chatData index j+1 behind the question, so j+2 follows it.
            // For replyList [A, L, A, A] the third A has j 3 and the tip lands at index 5.
            var vipMsgImServer=0
            for (j in 0 until chatInfo!!.replyList.size) {
                if (chatInfo!!.replyList[j].userType == 1) {
                    vipMsgImServer += 1
                    if (vipMsgImServer == 3) {
                        val vipMessage = Reply(
                            "温馨提示：用户已享受了3次免费追问的机会，如果您能及时专业地回答，可以增加用户选择您的可能性。",
                            0,
                            chatInfo!!.replyList[j].replyTime,
                            4
                        )
                        chatData!!.add(j + 2, vipMessage)
                    }
                }
            }
        }
        // Assigning here emits on isReplySubject, so the top label is drawn only after chatInfo is
        // set.
        isReply = if (chatInfo!!.replyList != null && chatInfo!!.replyList.isNotEmpty()) 2 else 1
        // The comment object is stored as JSON text in a userType 3 row with time 0, so
        // dealMagShowTime never shows a timestamp for it.
        if (chatInfo!!.comment != null && isReply == 2) {
            val content = Gson().toJson(chatInfo!!.comment)
            val reply = Reply(content, 1, 0, 3)
            chatData!!.add(reply)
        }
        if (chatInfo!!.expire) {
            local_consult_chat_end.visibility = View.VISIBLE
            local_consult_chat_editView.visibility = View.GONE
        } else {
            local_consult_chat_end.visibility = View.GONE
            local_consult_chat_editView.visibility = View.VISIBLE
        }
        // The countdown row exists only while there is no lawyer reply. Its text shows the
        // remaining time from now until timeOut, and replyUser removes it after the first reply.
        if (chatInfo!!.timeOut > 0 && isReply == 1) {
            val keyWord =
                DateUtil.chatLongToString(chatInfo!!.timeOut - System.currentTimeMillis()) + "后 将开放至所有律师查看 \n 您的解答对当事人很重要，请认真回复"
            val reply = Reply(keyWord, 2, chatInfo!!.addTime, 3)
            chatData!!.add(reply)
            setCloseTimer(chatInfo!!.timeOut)
        }
        // locationType 7 or 8 shows nationwide; otherwise the area list is used if already loaded,
        // or fetched in the background.
        if (chatInfo!!.locationType == 7||chatInfo!!.locationType == 8) {
            local_consult_chat_local.text = "全国"
        } else if(AreaUtils.dataList!=null&&AreaUtils.dataList.size>0){
            local_consult_chat_local.text =
                AreaUtils.getProvinceCityById(chatInfo!!.cityId)
        }else{
            getCityName()
        }
        // Order matters: tips are inserted before timestamps are computed over the final list, and
        // dealAuth may append the authorisation card after that.
        addTips()
        dealMagShowTime()
        dealAuth()
        // The next-question button appears only when the question already has replies on the
        // server side.
        if (chatInfo!!.replyCount > 0) {
            local_consult_chat_next.visibility = View.VISIBLE
        } else {
            local_consult_chat_next.visibility = View.GONE
        }
        chatAdapter = LocalChatAdapter(chatData, this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = chatAdapter
        recyclerView.scrollToPosition(chatAdapter!!.itemCount - 1)
        // Actions for the authorisation card button by authTelStatus: 1 pending toast, 2 with
        // contact dials, 2 without contact claims through renling, 3 shows the refusal toast;
        // other values do nothing.
        chatAdapter?.setCallBack(object : LocalChatAdapter.btnCallBack {
            override fun clickBtn(bean: Reply) {
                if (chatInfo!!.authTelStatus == 1) {
                    showToast("已向用户发送申请，请耐心等待")
                } else if (chatInfo!!.authTelStatus == 2 && chatInfo!!.hasContact) {
                    val mTipDialog = ServiceTipDialog(this@LocalConsultChat)
                    mTipDialog.know(object : ServiceTipDialog.myCallBack {
                        override fun know() {
                            callMethod(chatInfo!!.phone)
                        }
                    })
                    mTipDialog.showDialog()
                } else if (chatInfo!!.authTelStatus == 2) {
                    renling()
                } else if (chatInfo!!.authTelStatus == 3) {
                    showToast("抱歉，用户已拒绝您的授权电话请求")
                }
            }
        })
    }

    /**
     * Skipped for inviteType 7. The apply button and orange hint are shown, with no card, when
     * there is no paid order, the lawyer has replied, authTelStatus is 0, the asker is not
     * cancelled and there is no contact yet. The phone must also be unclaimable directly, or the
     * question is a designated one that disallows transfer. Example: allowShowPhone and
     * reachContactLimit both true with status 0 shows the button. Otherwise a status above 0
     * appends a card whose content is the status and whose replyId is 1 once contacted.
     */
    private fun dealAuth() {
        if (chatInfo != null &&chatInfo!!.inviteType !=7) {
            // Offer the phone authorisation request when the user can't be claimed directly
            if (chatInfo != null && chatInfo!!.payQuestionSn == null && isReply == 2 &&
                chatInfo!!.authTelStatus == 0 &&
                (!(chatInfo!!.allowShowPhone && !chatInfo!!.reachContactLimit) ||
                        chatInfo!!.questionType == 1 && chatInfo!!.inviteType != 0 &&
                        chatInfo!!.allowShowPhone && !chatInfo!!.allowTransfer))
            {
                if (!chatInfo!!.askUserInfo.cancellation && !chatInfo!!.hasContact) {
                    local_consult_chat_telApply.visibility = View.VISIBLE
                    local_consult_chat_orange.visibility = View.VISIBLE
                    return
                }
            }
            if (chatInfo!!.authTelStatus > 0) {
                val content = chatInfo!!.authTelStatus.toString()
                val telReply = Reply(content, if (chatInfo!!.hasContact) 1 else 0, chatInfo!!.addTime, 5)
                chatData!!.add( telReply)
            }
        }

    }

    /**
     * Fills the region label after the area list loads; on error it shows "unknown".
     */
    private fun getCityName() {
        AreaUtils.getAreaDataList(this, object : Observer<List<AreaProvincesBean>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(data: List<AreaProvincesBean>) {
                local_consult_chat_local.text =
                    AreaUtils.getProvinceCityById(chatInfo!!.cityId)
            }

            override fun onError(e: Throwable) {
                local_consult_chat_local.text = "未知"
            }

            override fun onComplete() {}
        })
    }

    /**
     * Acts on the label text because the label already encodes the state chosen by the isReply
     * subscriber and contactText. Reply-to-claim labels do nothing. "Contact now" confirms, then
     * dials if a phone exists. The two question-mark labels explain why claiming is unavailable,
     * with the first matching reason winning. Any other text, such as "claim now", goes to
     * renling.
     */
    private fun callUserPhone() {
        val text = local_consult_chat_phone.text
        if (text == "您的专属咨询，回复后可认领" || text == "回复后可认领") return
        if (text == "立即联系") {
            val mTipDialog = ServiceTipDialog(this)
            mTipDialog.know(object : ServiceTipDialog.myCallBack {
                override fun know() {
                    if (!TextUtils.isEmpty(chatInfo!!.phone)) {
                        CallDialog(this@LocalConsultChat, chatInfo!!.phone).showDialog()
                    } else {
                        showToast("电话号码为空")
                    }
                }
            })
            mTipDialog.showDialog()
        } else if (text == "回复后可增强推荐展示" || text == "已回复") {
            if (!chatInfo!!.allowShowPhone) {
                showMsgDialog(
                    "温馨提示",
                    "原因：用户暂未电话授权，并期望通过在线图文进行咨询 \n说明：回复后可增强推荐展示即系统根据规则提高曝光",
                    false, 0
                )
            } else if (chatInfo!!.payQuestionSn != null) {
                if (chatInfo!!.questionType == 1) {
                    showMsgDialog(
                        "温馨提示",
                        "原因：用户已指定付费律师服务 \n说明：回复后可增强推荐展示即系统根据规则提高曝光",
                        false, 0
                    )
                } else {
                    showMsgDialog(
                        "温馨提示",
                        "原因：用户已指定付费律师服务 \n说明：回复后可增强推荐展示即系统根据规则提高曝光",
                        false, 0
                    )
                }

            } else if (chatInfo!!.questionType == 1 && chatInfo!!.allowShowPhone && chatInfo!!.allowTransfer) {
                showMsgDialog(
                    "温馨提示",
                    "原因：已达到用户授权认领律师人数上限 \n说明：回复后可增强推荐展示即系统根据规则提高曝光",
                    false, 0
                )
            } else if (chatInfo!!.reachContactLimit && chatInfo!!.questionType != 1) {
                showMsgDialog(
                    "温馨提示",
                    "原因：已达到用户授权认领律师人数上限 \n说明：回复后可增强推荐展示即系统根据规则提高曝光",
                    false, 0
                )
            } else if (chatInfo!!.questionType == 1) {
                showMsgDialog(
                    "温馨提示",
                    "原因：用户已指定律师服务 \n说明：回复后可增强推荐展示即系统根据规则提高曝光",
                    false, 0
                )
            }
        } else {
            renling()
        }
    }

    /**
     * A non-cooperating lawyer gets the join dialog, and confirming sends the join application. A
     * cooperating lawyer dials at once if contact and phone exist. Otherwise inviteType 7 runs the
     * pre-check first and other types request the contact directly.
     */
    private fun renling() {
        if (!isCooperation) {
            chatDialog = CustomDialog(this)
            chatDialog!!.setTitle("温馨提示")
            chatDialog!!.setContentMsg("您还不是律图合作律师，无法拨打当事人电话，现在加入律图即可享受海量真实案源。")
            chatDialog!!.setPositiveButton("确定") {
                applyJoinVip()
                chatDialog!!.dismiss()
                chatDialog = null
            }
            chatDialog!!.setNegativeButton("取消") {
                chatDialog!!.dismiss()
                chatDialog = null
            }
            chatDialog?.show()
        } else {
            if (chatInfo!!.hasContact && !TextUtils.isEmpty(chatInfo!!.phone)) {
                callMethod(chatInfo!!.phone)
            } else {
                if (chatInfo != null) {
                    if(chatInfo!!.inviteType == 7){
                        getAskPhonePreCheck()
                    }else{
                        getLocalContact()
                    }
                }
            }
        }
    }

    /**
     * Success saves isApply in SpUtil but leaves isCooperation unchanged, so later claims in this
     * screen still show the join dialog.
     */
    private fun applyJoinVip() {
        tipDialog?.show()
        val http = RxHttp(this)
        addLifecycle(http)
        http.postWithJson("applyAdmission", JsonObject(), object : HttpResult<Boolean>() {
            override fun OnSuccess(obj: Boolean?, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
                SpUtil.Save(this@LocalConsultChat, "isApply", true)
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
            }
        })
    }

    /**
     * On success a pending card with content "1" is appended, the apply button becomes INVISIBLE,
     * keeping its space, and the orange hint is removed.
     */
    private fun applyAuthTel() {
        tipDialog?.show()
        val http = RxHttp(this)
        val jsonObject = JsonObject()
        jsonObject.apply {
            addProperty("questionId", questionId)
        }
        addLifecycle(http)
        http.postWithJson("applyAuthTel", jsonObject, object : HttpResult<Boolean>() {
            override fun OnSuccess(obj: Boolean?, msg: String?) {
                tipDialog?.dismiss()
                showToast("已向用户发送申请，请耐心等待")
                val chatBean = Reply("1", 0, chatInfo!!.addTime, 5)
                chatData!!.add(chatBean)
                chatAdapter!!.notifyItemInserted(chatAdapter!!.itemCount - 1)
                recyclerView.scrollToPosition(chatAdapter!!.itemCount - 1)
                local_consult_chat_telApply.visibility = View.INVISIBLE
                local_consult_chat_orange.visibility = View.GONE
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                showToast(msg!!)
            }
        })
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    internal fun callMethod(tel: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$tel")
        startActivity(intent)
    }

    /**
     * Fires whenever the input box's bounds change, for example when the keyboard resizes the
     * window, so the newest row stays visible.
     */
    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (recyclerView.adapter != null) {
            recyclerView.scrollToPosition(recyclerView.adapter!!.itemCount - 1)
        }
    }

    /**
     * Returns false for the list so it still scrolls after the keyboard is hidden; other views,
     * such as the send button, go to BaseActivity.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v!!.id == R.id.recyclerView) {
            hideKeyboard(local_consult_chat_edt)
            return false
        }
        return super.onTouch(v, event)
    }

    override fun onResume() {
        hideKeyboard(local_consult_chat_edt)
        super.onResume()
    }

    /**
     * A row shows its time only when it is more than 5 minutes (300000 ms) after the last shown
     * row. With times 0:00, 0:03 and 0:07 the first and third show and the second does not,
     * because 0:07 is measured from 0:00.
     */
    private fun dealMagShowTime() {
        lastMsgTime = 0
        for (i in 0 until chatData!!.size) {
            val reply = chatData!![i]
            if (reply.replyTime - lastMsgTime > 5 * 60 * 1000) {
                reply.isShowTime = true
                lastMsgTime = reply.replyTime
            } else {
                reply.isShowTime = false
            }
        }
    }

    /**
     * Same 5-minute rule for a single new message, measured from the lastMsgTime left by
     * dealMagShowTime or by earlier sends.
     */
    private fun addMagShowTime(msgTime: Long): Boolean {
        if (msgTime - lastMsgTime > 5 * 60 * 1000) {
            lastMsgTime = msgTime
            return true
        }
        return false
    }

    /**
     * Restyles the top label as the green "contact now" button; callUserPhone matches that exact
     * text to dial.
     */
    private fun contactText() {
        val drawable = ResourcesCompat.getDrawable(resources, R.mipmap.call_white, null)
        local_consult_chat_phone.setCompoundDrawablesWithIntrinsicBounds(
            drawable,
            null,
            null,
            null
        )
        local_consult_chat_phone.setBackgroundResource(R.drawable.button_green)
        local_consult_chat_phone.gravity = Gravity.RIGHT
        local_consult_chat_phone.setPadding(
            DensityUtil.dp2px(8f),
            DensityUtil.dp2px(7f),
            DensityUtil.dp2px(8f),
            DensityUtil.dp2px(7f)
        )
        local_consult_chat_phone.alpha = 1.0f
        local_consult_chat_phone.setTextColor(Color.parseColor("#ffffffff"))
        local_consult_chat_phone.text = "立即联系"
    }

    /**
     * isUseGeneralService is sent only when the entitlement route was picked for inviteType 7. On
     * success the phone is stored, the label switched to "contact now", hasContact set, and every
     * authorisation card row given replyId 1 and rebound. The success dialog is skipped for
     * inviteType 7 on the exclusive route.
     */
    private fun getLocalContact() {
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject()
        jsonObject.apply {
            addProperty("questionId", questionId)
            if(isPublicReply&&chatInfo!=null&&chatInfo!!.inviteType==7){
                addProperty("isUseGeneralService", true)
            }
        }
        http.postWithJson("getAskUserPhone", jsonObject, object : HttpResult<String>() {
            override fun OnSuccess(obj: String?, msg: String?) {
                tipDialog?.dismiss()
                if (chatInfo?.inviteType!=7||isPublicReply){
                    showMsgDialog(
                        "恭喜您，认领成功",
                        "积极服务，有利于成案哦，请及时联系当事人",
                        false, 0
                    )
                }
                if (chatInfo != null) {
                    chatInfo!!.phone = obj!!
                }
                contactText()
                chatInfo!!.hasContact = true
                chatData!!.forEachIndexed { index, data ->
                    if (data.userType == 5) {
                        data.replyId = 1
                        chatAdapter!!.notifyItemChanged(index)
                    }
                }
                SpUtil.Save(this@LocalConsultChat, "isApply", true)
            }

            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                // inviteType 7 or the entitlement route always gets the timeout dialog with a
                // consultant button, whatever the code. Other codes then map to purchase, limit or
                // paid-lawyer reasons, and unknown codes fall back to a toast.
                if (chatInfo?.inviteType==7||isPublicReply) {
                    showMsgDialog(
                        "认领失败",
                        "很抱歉，本次认领已超时无法认领成功。如有疑问请联系您的专属顾问",
                        true, 1
                    )
                } else if (code == 10014 || code == 10023 || code == 10016 || code == 10017) {
                    showMsgDialog(
                        "认领失败",
                        "很抱歉，系统检测您<font color='#EB372A'>未购买</font>咨询认领服务或已购买服务<font color='#EB372A'>不满足当前城市专长</font>咨询认领条件，可前往查看您的咨询认领服务使用情况",
                        true, 0
                    )
                } else if (code == 10018) {
                    showMsgDialog(
                        "认领失败",
                        "原因：已达到用户授权认领律师人数上限<br>说明：回复后可增强推荐展示即系统根据规则提高曝光",
                        false, 0
                    )
                } else if (code == 10019 && !(chatInfo!!.questionType == 1 && !chatInfo!!.allowTransfer && chatInfo!!.inviteType == -1)) {
                    showMsgDialog(
                        "认领失败",
                        "原因：已达到用户授权认领律师人数上限<br>说明：回复后可增强推荐展示即系统根据规则提高曝光",
                        false, 0
                    )
                }
                else if (code == 10019) {
                    showMsgDialog(
                        "认领失败",
                        "原因：用户已指定付费律师服务<br>说明：回复后可增强推荐展示即系统根据规则提高曝光",
                        false, 0
                    )
                } else if (code == 10024) {
                    showMsgDialog(
                        "认领失败",
                        "原因：用户已指定付费律师服务<br>说明：回复后可增强推荐展示即系统根据规则提高曝光",
                        false, 0
                    )
                } else {
                    showToast(msg ?: "认领失败")
                }
            }
        })
    }

    /**
     * Success goes straight to the claim with the current isPublicReply. Code 10100 offers a
     * choice between the entitlement and exclusive routes. Code 10101 offers only the entitlement
     * route or cancel. Any other code shows the server message.
     */
    private fun getAskPhonePreCheck() {
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject()
        jsonObject.addProperty("questionId", questionId)
        http.postWithJson("getAskPhonePreCheck", jsonObject, object : HttpResult<String>() {
            override fun OnSuccess(obj: String?, msg: String?) {
                tipDialog?.dismiss()
                getLocalContact()
            }
            override fun OnFail(code: Int, msg: String?) {
                tipDialog?.dismiss()
                if (code == 10100) {
                    phoneDialog = CustomDialog(
                        this@LocalConsultChat,
                        true, true, false, false
                    )
                    phoneDialog?.setHtmlContentMsg("<font color='#111F34'>你可继续使用独享接洽联系用户，或使用权益进行接洽联系用户。</font>")
                    phoneDialog?.setTitle("抱歉，独享保护已过期")
                    phoneDialog?.setContentGravity(Gravity.LEFT)
                    phoneDialog?.setNegativeButton("权益接洽"){
                        isPublicReply = true
                        phoneDialog!!.dismiss()
                        phoneDialog = null
                        getLocalContact()
                    }
                    phoneDialog?.setPositiveButton("独享接洽"){
                        isPublicReply = false
                        phoneDialog!!.dismiss()
                        phoneDialog = null
                        getLocalContact()
                    }
                    phoneDialog?.setTitleCloseIv{
                        phoneDialog?.dismiss()
                        phoneDialog = null
                    }
                    phoneDialog?.show()
                } else if (code == 10101) {
                    phoneDialog = CustomDialog(
                        this@LocalConsultChat,
                        true, true, false, false
                    )
                    phoneDialog?.setHtmlContentMsg("<font color='#111F34'>因超过独享保护时间，目前咨询仅能使用权益接洽。</font>")
                    phoneDialog?.setContentGravity(Gravity.LEFT)
                    phoneDialog?.setTitle("抱歉，独享已失效")
                    phoneDialog?.setNegativeButton("暂不"){
                        phoneDialog!!.dismiss()
                        phoneDialog = null
                    }
                    phoneDialog?.setPositiveButton("权益接洽"){
                        isPublicReply = true
                        phoneDialog!!.dismiss()
                        phoneDialog = null
                        getLocalContact()
                    }
                    phoneDialog?.setTitleCloseIv{
                        phoneDialog?.dismiss()
                        phoneDialog = null
                    }
                    phoneDialog?.show()
                }else {
                    showToast(msg!!)
                }
            }
        })
    }

    /**
     * A found order shows the order banner instead of the input bar: status above 2 shows the
     * finished view, otherwise the go-to-service text. A null order or any failure falls back to
     * getWaitingOrders.
     */
    private fun getPayTradeDetail() {
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject()
        jsonObject.apply {
            addProperty("questionSn", chatInfo?.payQuestionSn)
        }
        http.postWithJson("query", jsonObject, object : HttpResult<MyOrder>() {
            override fun OnSuccess(obj: MyOrder?, msg: String?) {
                if(obj!=null){
                    client_freetopay.visibility = View.VISIBLE
                    local_consult_chat_editView.visibility = View.GONE
                    if(obj.status>2){
                        tv_finish.visibility = View.VISIBLE
                        ll_service.visibility = View.GONE
                    }else{
                        freetopay_btn.text = "立即前往服务 >"
                    }
                }else{
                    getWaitingOrders()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                getWaitingOrders()
            }
        })
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so messages from payClock's worker thread are handled on the main thread. The null
     * check guards the synthetic view lookup.
     */
    private val startTimehandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if( freetopay_time!=null) freetopay_time.text = (DateUtil.longToString(msg.obj as Long))
        }
    }

    fun getStartTimehandler(): Handler {
        return startTimehandler
    }

    /**
     * Asks for the first page of up to 10 dispatch orders for this paid question. A non-empty
     * result shows the banner with the order-taking text that onClick matches. It also restarts
     * payClock so the time label refreshes every second; an empty result or failure leaves the
     * screen unchanged.
     */
    private fun getWaitingOrders() {
        val http = RxHttp(this)
        addLifecycle(http)
        val jsonObject = JsonObject()
        val array = JsonArray()
        array.add(0)
        jsonObject.apply {
            addProperty("businessType", 1)
            addProperty("pageSize", 10)
            addProperty("orderSn", chatInfo?.payQuestionSn)
            add("resultList", array)
        }
        http.postPageWithJson("dispatchGetOrdersV1", jsonObject, object : HttpPageResult<List<AssistantOrder>>() {
            override fun OnSuccess(resultData: List<AssistantOrder>?, lastPage: Int, msg: String?) {
                if(resultData!=null&&resultData.isNotEmpty()){
                    client_freetopay.visibility = View.VISIBLE
                    local_consult_chat_editView.visibility = View.GONE
                    freetopay_lable.visibility = View.VISIBLE
                    freetopay_trangle.visibility = View.VISIBLE
                    freetopay_btn.text = "立即前往接单 >"
                    payClock?.cancel()
                    payClock = Timer()
                    payClock!!.scheduleAtFixedRate(
                        object : TimerTask() {
                            override fun run() {
                                val message = Message.obtain()
                                message.obj = System.currentTimeMillis()
                                getStartTimehandler().sendMessage(message)
                            }
                        },
                        0, 1000
                    )
                }
            }

            override fun OnFail(code: Int, msg: String?) {
            }
        })
    }

    /**
     * Builds the right-icon menu: the guide entry logs an analytics event and opens the reply
     * guide page, the feedback entry opens FeedBack with type 4.
     */
    private fun initPopup() {
        pop = QMUIPopup(this, DensityUtil.dp2px(96f), DensityUtil.dp2px(80f))
        pop?.arrow(true)
            ?.arrowSize(DensityUtil.dp2px(12f), DensityUtil.dp2px(6f))
            ?.bgColor(ContextCompat.getColor(this, R.color.white))
            ?.shadow(true)
            ?.offsetX(-95)
            ?.dismissIfOutsideTouch(true)
        val v =
            LayoutInflater.from(this).inflate(R.layout.popup_assitant, null, false)
        val explain = v.findViewById<TextView>(R.id.assitant_explain)
        val record = v.findViewById<TextView>(R.id.assitant_record)
        record.text = "解答指南"
        explain.text = "投诉反馈"

        record.setOnClickListener {
            pop?.dismiss()
            MobclickAgent.onEvent(this,if (consultType == 0)
                "GuideClick1" else "GuideClick2")
            startActivity(Intent(this,
                ShowWebInfo::class.java).putExtra("url", Config.REPLY_GUIDE))
        }
        explain.setOnClickListener {
            pop?.dismiss()
            startActivity(Intent(this, FeedBack::class.java).putExtra("type", 4))
        }
        pop?.view(v)
    }

    /**
     * Stops both timers and drops queued handler messages so nothing updates views after
     * destruction, then dismisses the dialogs still held.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        payClock?.cancel()
        payClock = null
        startTimehandler.removeCallbacksAndMessages(null)
        if (chatDialog != null) {
            chatDialog!!.dismiss()
            chatDialog = null
        }
        if (tipDialog != null) {
            tipDialog!!.dismiss()
            tipDialog = null
        }
    }

    companion object {

        /**
         * Kept in the companion object, so every instance shares it; opening another question or
         * moving to the next one overwrites it for all.
         */
        var questionId = 0
    }

}
