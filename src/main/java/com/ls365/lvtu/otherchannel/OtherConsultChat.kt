/*
 * Drives a consultation chat screen for one trade. It loads the trade detail, then the message
 * history, and turns both into chat bubbles that follow the order's state. Loading runs
 * getTradeDetail → getChatListDetail, which maps server roles, content types and states to local
 * values and then assigns `state`. Each assignment to `state` goes through a PublishSubject to the
 * view watcher and, after the first successful load, to a state handler. Outgoing text goes
 * straight to replyUser, while images and recordings are uploaded first and then sent; each local
 * bubble is tracked by its msgId and a send state. EventBus events on the main thread drive
 * incoming messages, resends, voice playback and switching to another trade.
 */
package com.ls365.lvtu.otherchannel

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.eeui.framework.extend.module.utilcode.util.ToastUtils

import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ls365.lvtu.R
import com.ls365.lvtu.Interface.OssUploadCall
import com.ls365.lvtu.activity.FeedBack
import com.ls365.lvtu.activity.ImageSelect
import com.ls365.lvtu.adapter.ChatMoreAdapter
import com.ls365.lvtu.adapter.QuickReplyAdapter
import com.ls365.lvtu.base.BaseChat
import com.ls365.lvtu.base.ChatMoreBean
import com.ls365.lvtu.base.ConsultUserBean
import com.ls365.lvtu.bean.ChatBean
import com.ls365.lvtu.bean.ChatUploadFileBean
import com.ls365.lvtu.bean.CommentBean
import com.ls365.lvtu.bean.ConsultChatBean
import com.ls365.lvtu.bean.OtherConsultChatBean
import com.ls365.lvtu.bean.OtherConsultChatListBean
import com.ls365.lvtu.bean.UploadFileBean
import com.ls365.lvtu.dialog.CallFailDialog
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.event.CooperationOrderEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.otherchannel.event.OtherChatEvent
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.UploadImageUtils
import com.ls365.lvtu.utils.UriTofilePath
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.analytics.MobclickAgent

import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener so the give-up link, both call panels and the quick-reply button
 * registered in setViewClick all route through onClick.
 */
class OtherConsultChat : BaseChat(), View.OnClickListener {


    /**
     * True when the trade title contains the phone keyword; set in getTradeDetail. It chooses
     * between the call panels and the text input, sets the adapter trade type (1 or 0) and decides
     * which countdown starts after the first reply.
     */
    var isTel: Boolean = false

    companion object {
        /**
         * Every request in this class reads this value. Event 13 replaces it with another trade's
         * id before reloading, so changing it redirects all later calls.
         */
        var tradeId: String=""
    }

    /**
     * Holds the countdown started by setCountDownTimer, so a new call can cancel the running one
     * and onDestroy can stop it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Holds the close countdown from setCloseTimer. It is cancelled before each detail reload and
     * on refresh, so ticks from an old load never run alongside a new one.
     */
    private var timer: CountDownTimer? = null

    /**
     * Every assignment emits on stateSubject, even when the value is unchanged, so the subscribers
     * redo their view updates each time.
     */
    var state: Int = 0
        set(value) {
            field = value
            stateSubject.onNext(value)
        }

    private var loading: QMUITipDialog? = null
    /**
     * A PublishSubject only delivers values set after subscription. That is why initWatcher
     * subscribes before the first getTradeDetail call.
     */
    private var stateSubject: PublishSubject<Int> = PublishSubject.create()

    private var createTime: Long = 0

    private var userId: Long = 0

    private var iscomplete = 0

    private var isvaluate = 0

    private var photos: ArrayList<UploadFileBean>? = null

    /**
     * Creation time of the last bubble that showed a time label; addMagShowTime and
     * dealMagShowTime measure the 5-minute gap from it.
     */
    private var lastMsgTime: Long = 0

    /**
     * Phone number cached after getUserInfo succeeds, so later taps on the call item dial at once.
     */
    private var telPhoneNum: String? = null

    var adapter: OtherChatAdapter? = null


    private var requestLoading: QMUITipDialog? = null

    //quick reply list
    private val quickReplyData = ArrayList<String>()
    private var quickReplyAdapter: QuickReplyAdapter? = null


    /**
     * Copied from orderDetailData.isRead after each history load. Nonzero shows the time-limit
     * panel and allows the close timer for chat orders; zero makes getMsgById reload the detail.
     */
    private var isRead = 0

    /**
     * Set on the first give-up request, so the reasons are fetched once per screen and later
     * requests reuse giveUpReasons.
     */
    private var isDoGiveUpReasonTask = false


    /**
     * The order matters here: the watcher subscribes before getTradeDetail so it receives the
     * first state the load emits. Pull-to-refresh stays disabled until event 8 turns it on.
     */
    override fun initViews() {

        setBack()
        setRightIcon(R.mipmap.nav_btn_help)
        setTitle("咨询")

        // Starts with an empty list, so getChats() is non-null before any history arrives and send
        // or recordFinish can append to it.
        this.setChats(ArrayList())

        findViewById<RecyclerView>(R.id.recyclerView).setBackgroundColor(resources.getColor(R.color.bgColor))
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true) //是否在刷新的时候禁止内容的一切手势操作（默认false）
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(true) //是否在加载的时候禁止内容的一切手势操作（默认false）

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false) //是否启用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore(false) //是否启用上拉加载功能

        // Resolves tradeId before any request below reads it.
        dealWithPush()
        initWatcher()

        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getTradeDetail()
            }
        })

        showLoading()
        getTradeDetail()

        // Shared "submitting" dialog shown by the give-up, phone lookup and quick-reply requests.
        loading = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("提交中...")
                .create()

        // Replaces the voice button in the input bar with the quick-reply button.
        findViewById<ImageView>(R.id.chat_voice).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.chat_quick_reply).setVisibility(View.VISIBLE)
    }


    /**
     * When both extras are present, "fromTradeId" wins over "tradeId".
     */
    private fun dealWithPush() {
        tradeId = ""
        if (intent.hasExtra("tradeId")) {                  //混合的唯一值 在此表示tradeId
            tradeId = intent.getStringExtra("tradeId")!!
            if (intent.getStringExtra("fromTradeId") != null) {
                tradeId = intent.getStringExtra("fromTradeId")!!
            }
        }
        // tradeId lives in the companion object and is shared by all instances. It is cleared
        // above, so an intent with no id extras falls back to the params JSON.
        if (tradeId.isNullOrEmpty()) {
            // The params extra must hold a JSON object whose "tradeId" field is a string; it is
            // read only when neither id extra gave a value.
            val mParameters = intent.getSerializableExtra("params")
            if (mParameters != null && !TextUtils.isEmpty(mParameters.toString())) {
                tradeId = JsonParser().parse(mParameters.toString()).asJsonObject.get("tradeId").asString
            }
        }
    }

    /**
     * Both call panels share one path: if no number is cached, it is fetched through
     * getPayTradeInfo and the confirm dialog opens afterwards. super.onClick runs for every id, so
     * views handled by the base class keep working.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_call_protect, R.id.ll_call_start -> {
                if (phoneNumber.isNullOrEmpty()) {
                    if (requestLoading == null) {
                        requestLoading = QMUITipDialog.Builder(this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                .setTipWord("获取中")
                                .create()
                    }

                    requestLoading?.show()

                    val rx = RxHttp(this)
                    addLifecycle(rx)
                    val json = JsonObject()
                    json.addProperty("tradeId", tradeId)
                    rx.postWithJson("getPayTradeInfo", json, object : HttpResult<OtherConsultChatBean>() {
                        override fun OnSuccess(t: OtherConsultChatBean?, msg: String?) {
                            requestLoading?.dismiss()
                            if (t != null) {
                                // A missing number becomes "", which the next check treats as a
                                // failure and answers with a retry prompt.
                                phoneNumber = t.phoneNumber ?: ""
                                if (phoneNumber.isNullOrEmpty()) {
                                    ToastUtils.showShort("请重试")
                                } else {
                                    // The dialog is posted to the UI thread because the callback
                                    // thread is not controlled here.
                                    runOnUiThread(Runnable { showCallDialog() })
                                }
                            } else {
                                ToastUtils.showShort("用户未提供电话")
                            }
                        }

                        override fun OnFail(code: Int, msg: String?) {
                            requestLoading?.dismiss()
                            ToastUtils.showShort("请重试")

                        }

                    })

                } else {
                    showCallDialog()
                }
            }

            R.id.right_icon -> {
                MobclickAgent.onEvent(this, "OrderRuleClick")
                // The help icon opens the rule page from Config.THIRDTRADERULE in ShowWebInfo.
                startActivity(Intent(this, ShowWebInfo::class.java).putExtra("title", "合作方优质咨询服务指南").putExtra("url", Config.THIRDTRADERULE))
            }

            R.id.cooper_tel_giveup -> {
                MobclickAgent.onEvent(this, "AbandonOrderClick")
                showGiveUpDialog()
            }

            R.id.chat_quick_reply -> {
                showQuickReply()
            }
        }
        super.onClick(v)
    }

    /**
     * Confirming passes phoneNumber to callMethod, which only opens the dialer with the number
     * filled in; the user still places the call.
     */
    private fun showCallDialog() {
        val dialog = CustomDialog(this, true).apply {
            setTitle("提示")
            setContentMsg("你即将通过拨打虚拟号码联系用户")
            setNegativeButton("取消") {
                dismiss()
            }
            setPositiveButton("确定") {
                dismiss()
                callMethod(phoneNumber ?: "")
            }
        }
        dialog.show()
    }

    /**
     * Works in two passes. The first call fetches the reasons and returns; getGiveUpReason then
     * calls back here on success or failure. By then the flag is set, so the dialog opens with
     * whatever reasons are cached, possibly none.
     */
    private fun showGiveUpDialog() {
        if (!isDoGiveUpReasonTask) {
            isDoGiveUpReasonTask = true
            getGiveUpReason()
            return
        }

        val giveUpDialog = CooperGiveUpReasonDialog(this, R.style.MyDialog, giveUpReasons)
        giveUpDialog.setCallBack(object : CooperGiveUpReasonDialog.CooperGiveUpReasonDialogCallback {
            override fun submit(reason: JsonArray) {
                // giveUpTrade dismisses this dialog only on success, so a failed submit leaves it
                // open for another try.
                giveUpTrade(reason, giveUpDialog)
            }

        })
        giveUpDialog.show()
    }

    private var giveUpReasons = ArrayList<String>()

    /**
     * A null result keeps the previous list. Either way showGiveUpDialog runs again, so the user
     * always reaches the dialog.
     */
    private fun getGiveUpReason() {
        loading?.show()
        val test = RxHttp(this).apply { addLifecycle(this) }
        test.postWithJson("getOtherGiveUpTradeReason", JsonObject(), object : HttpResult<ArrayList<String>>() {
            override fun OnSuccess(t: ArrayList<String>?, msg: String?) {

                loading?.dismiss()
                if (t != null) {
                    giveUpReasons = t
                }
                showGiveUpDialog()
            }

            override fun OnFail(code: Int, msg: String?) {
                loading?.dismiss()
                showGiveUpDialog()
            }

        })

    }

    /**
     * Maps each emitted state to the input bar and call panels; any code without a branch leaves
     * the views as they are. In states 2 and 4 phone orders hide the text input and show a call
     * panel instead.
     */
    private fun initWatcher() {
        stateSubject.subscribe {
            when (it) {

                2 -> {
                    findViewById<LinearLayout>(R.id.chat_edit).visibility = if (isTel) View.GONE else View.VISIBLE //电话
                    if (isTel) {
                        findViewById<QMUILinearLayout>(R.id.call_phone_start).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.cooper_tel_giveup).paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        // With no detail loaded, or with isGiveUp nonzero, the give-up link is
                        // hidden and the tip says no give-ups are left today.
                        if (orderDetailData == null || orderDetailData!!.isGiveUp != 0) {
                            findViewById<TextView>(R.id.tv_tip).text = "今日可放弃订单次数已使用完"
                            findViewById<TextView>(R.id.cooper_tel_giveup).visibility = View.GONE
                        }
                        // Starts a type-1 countdown for the time left until timeout; for example,
                        // a timeout 90,000 ms from now gives 90,000.
                        setCountDownTimer(orderDetailData!!.timeout - System.currentTimeMillis(), 1)
                    } else {
                        findViewById<QMUILinearLayout>(R.id.call_phone_start).visibility = View.GONE
                    }
                }
                4 -> {               //服务中

                    findViewById<LinearLayout>(R.id.chat_edit).visibility = if (isTel) View.GONE else View.VISIBLE //电话

                    if (isTel) {
                        findViewById<QMUILinearLayout>(R.id.call_phone_service).visibility = View.VISIBLE
                        // The service title depends on whether the trade title contains the
                        // quick-question keyword.
                        if (orderDetailData!!.title.contains("快问")) {
                            findViewById<TextView>(R.id.call_service_title).text = "电话快问服务中"
                        } else {
                            findViewById<TextView>(R.id.call_service_title).text = "电话专问服务中"
                        }

                        findViewById<TextView>(R.id.tv_remainder).text = Html.fromHtml(
                                "剩余通话时长：<font color='#CF2243'>${DateUtil.chatLongToString(1800 * 1000L - orderDetailData!!.phoneTime * 1000L)}</font>")

                        findViewById<TextView>(R.id.tv_use_time).text = TextUtils.concat("已使用时长：    ", Html.fromHtml(
                                "<font color='#333333'>${DateUtil.chatLongToString(orderDetailData!!.phoneTime * 1000L)}</font>"))
                    } else {
                        // For chat orders the time-limit panel shows only when isRead is nonzero,
                        // the same condition that starts the close timer.
                        if (isRead != 0) {
                            findViewById<ConstraintLayout>(R.id.time_limit_cooper).visibility = View.VISIBLE
                        } else {
                            findViewById<ConstraintLayout>(R.id.time_limit_cooper).visibility = View.GONE
                        }
                        findViewById<QMUILinearLayout>(R.id.call_phone_service).visibility = View.GONE
                    }
                }
                5, 6 -> {                   //已关闭 退款
                    findViewById<LinearLayout>(R.id.chat_edit).visibility = View.GONE
                    // Closed and refunded states also block input through setCanInput, while state
                    // 7 only hides the bar.
                    setCanInput(false)
                    findViewById<QMUILinearLayout>(R.id.call_phone_start).visibility = View.GONE
                }
                7 -> {
                    findViewById<LinearLayout>(R.id.chat_edit).visibility = View.GONE
                    findViewById<QMUILinearLayout>(R.id.call_phone_start).visibility = View.GONE
                }
                8, 9 -> {
                    findViewById<LinearLayout>(R.id.chat_edit).visibility = View.GONE              //待评价 已完成
                    setCanInput(false)
                    findViewById<QMUILinearLayout>(R.id.call_phone_start).visibility = View.GONE
                }
                else -> {
                }
            }

        }.addTo(compositeDisposable)
    }

    /**
     * Runs on the main thread and dispatches on the event's state code. For codes 4 to 7
     * getParameter carries a msgId; for code 2 it carries a list position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun upDataTradeInfo(event: OtherChatEvent) {

        when (event.getState()) {

            2 -> {
                setResource(event.getContent())
                setPosition(event.getParameter().toInt())
                setLocalVoiceView(event.getView())
                // Plays the resource and position stored by the two setters just above.
                playVoice(resource!!, position)
            }
            4 -> {
                // A new message id arrives; getMsgById decides whether it is already shown.
                getMsgById(event.getParameter())
            }

            5 -> {
                // Sends the text again under its existing msgId, so the reply result updates that
                // same bubble.
                replyUser(event.getContent(), event.getParameter(), 1) //发文本消息
            }

            6 -> {
                var content: String?
                content = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val uri = Uri.parse(event.getContent())
                    UriTofilePath.getFilePathByUri(this, uri)
                } else {
                    event.getContent()
                }
                upChatLoadFile(content!!, event.getParameter(), 2, 0)       //异步图片上传，成功后发消息
                // Marks the existing bubble as in flight while the upload runs.
                updateSendState(event.getParameter(), 0)
            }

            7 -> {
                // The content has the "seconds,path" form written by recordFinish; for example,
                // "6,path" gives 6 seconds and the path.
                val temp = event.getContent().split(",")
                upChatLoadFile(temp[1], event.getParameter(), 5, Integer.parseInt(temp[0])) //音频上传，成功后发消息
                updateSendState(event.getParameter(), 0)
            }

            8 -> {
                hideKeyboard()
                // Pull-to-refresh is disabled in initViews. This enables it and starts a refresh,
                // whose listener clears the list and reloads.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh() //自动刷新
            }
            9 -> {
                showToast("此订单已经改派!")
                finish()
            }

            13 -> {
                // Switching trades: the list is emptied and the shared tradeId replaced before the
                // reload, so the new detail and history fill a clean list.
                if (getChats() != null) {
                    if (getChats()!!.size > 0)
                        getChats()!!.clear()
                }

                tradeId = event.getTradeId()
                showLoading()
                getTradeDetail()
            }

            50 -> {
                // Shows the call-failure dialog with the event content; CallFailCallback gets the
                // dialog so it can act on it.
                val dialog = CallFailDialog(this, 1, event.getContent())
                dialog.setCallBack(CallFailCallback(dialog))
                dialog.show()
            }
        }

    }

    override fun setViewClick() {
        // The list is emptied before the reload, which is why send refuses to post while a refresh
        // runs.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { refreshLayout ->
            //刷新 重新获取显示message
            getChats()!!.removeAll(getChats()!!)
            adapter?.notifyDataSetChanged()
            timer?.cancel()
            getTradeDetail()
        }

        // All four views route through onClick.
        findViewById<TextView>(R.id.cooper_tel_giveup).setOnClickListener(this)    //直接放弃
        findViewById<QMUILinearLayout>(R.id.ll_call_protect).setOnClickListener(this) //号码保护规则
        findViewById<QMUILinearLayout>(R.id.ll_call_start).setOnClickListener(this) //拨打号码
        findViewById<ImageView>(R.id.chat_quick_reply).setOnClickListener(this)
    }

    /**
     * Cancels any running countdown, so only one is active at a time; the type argument is passed
     * straight to CountDownChatTimer.
     */
    private fun setCountDownTimer(time: Long, type: Int) {
        countDownTimer?.cancel()
        countDownTimer = CountDownChatTimer(time, type, this).start()
    }

    /**
     * Shows the time-limit panel before starting the close countdown, and cancels the previous one
     * first.
     */
    private fun setCloseTimer(time: Long) {
        findViewById<ConstraintLayout>(R.id.time_limit_cooper).visibility = View.VISIBLE
        timer?.cancel()
        timer = CloseChatTimer(time, this).start()
    }

    /**
     * Appends the comment as a user-side bubble (role 1, contentType 0) whose content joins four
     * fields with "-". For example, content "ok", speed 5, satisfaction 4 and competence 5 give
     * "ok-5-4-5". No adapter is notified; getChatListDetail binds a new adapter afterwards.
     */
    private fun initTradeEvaluate(data: CommentBean) {
        val test = ChatBean().apply {
            contentType = 0
            role = 1
            createTime = data.getCommentTime()
            content = data.getContent() + "-" + data.getSpeed() + "-" + data.getSatisfaction() + "-" + data.getCompetence()
        }
        getChats()!!.add(test)
    }

    /**
     * The panel adapter is built only once and then reused, so the enable flags on chatMores
     * persist between openings.
     */
    override fun initMore() {
        MobclickAgent.onEvent(this, "UnfoldClick")
        if (moreAdapter == null) {
            initMoreData()
            moreAdapter = ChatMoreAdapter(chatMores, this)
            findViewById<RecyclerView>(R.id.more_recyclerView).adapter = moreAdapter
            moreClick()
        }
    }

    /**
     * Adds a local voice bubble (contentType 3, own role, state 0) before uploading it. Its msgId
     * is the last id plus one, e.g. 41 → 42, or 0 for an empty list.
     */
    override fun recordFinish(filePath: String?, time: Long) {
        //send audio
        val voiceTime = (time / 1000).toInt()
        val test = ChatBean()
        test.msgId = if (getChats() != null && getChats()!!.size != 0) getChats()!!.get(getChats()!!.lastIndex).msgId + 1 else 0
        // The "seconds,path" form is what event 7 splits when the upload is repeated.
        test.content = "$voiceTime,$filePath"
        test.createTime = System.currentTimeMillis()
        test.contentType = 3
        test.role = 0
        test.state = 0
        test.isShowTime = addMagShowTime(test.createTime)

        getChats()!!.add(test)
        adapter!!.notifyItemInserted(getChats()!!.size - 1)
        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)

        upChatLoadFile(filePath!!, test.msgId, 5, voiceTime) //音频上传，成功后发消息
    }


    /**
     * Shows the text at once with state 0, clears the input, then posts it; replyUser later marks
     * the bubble 1 or 2 through its msgId.
     */
    override fun send() {
        // A refresh clears the list, so a bubble added now would be lost.
        if (findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isRefreshing) {
            showToast("正在刷新，请稍后再发送")
            return
        }
        val content = findViewById<EditText>(R.id.chat_content).text.toString()
        // Only an empty string is refused, so whitespace-only text is still sent.
        if (content.isEmpty()) {
            showToast("回复内容不能为空...")
            return
        }

        val test = ChatBean()
        test.apply {
            this.content = content
            createTime = System.currentTimeMillis()
            contentType = 1
            state = 0
            role = 0
            msgId = if (getChats() != null && getChats()!!.size != 0) getChats()!!.get(getChats()!!.lastIndex).msgId + 1 else 0
            isShowTime = addMagShowTime(test.createTime)
        }

        getChats()!!.add(test)
        adapter!!.notifyItemInserted(getChats()!!.size - 1)
        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)

        findViewById<EditText>(R.id.chat_content).setText("")

        replyUser(content, test.msgId, 1) //发文本消息
    }

    /**
     * Adds one bubble and starts one upload per photo. Each msgId follows the bubble added in the
     * previous pass, so ids rise by one. The bubble shows the URI on Q and later, but the upload
     * always uses getPath().
     */
    private fun sendImage() {
        if (photos != null) {
            val size = photos!!.size
            for (i in 0 until size) {

                val test = ChatBean()
                var path = photos!![i].getPath()
                test.role = 0
                test.state = 0
                test.contentType = 2
                test.msgId = if (getChats() != null && getChats()!!.size != 0) getChats()!!.get(getChats()!!.lastIndex).msgId + 1 else 0
                test.content = photos!![i].getPath()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    test.content = photos!![i].getUri().toString()
                }
                test.createTime = System.currentTimeMillis()
                test.isShowTime = addMagShowTime(test.createTime)

                getChats()!!.add(test)
                adapter!!.notifyItemInserted(getChats()!!.size - 1)
                findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)

                upChatLoadFile(path, test.msgId, 2, 0) //异步图片上传，成功后发消息
            }
        }
    }

    /**
     * lawyerId is read from preferences with 0 as the default and sent as a string; the upload
     * type is passed through (2 for images and 5 for voice at the call sites).
     */
    private fun upChatLoadFile(path: String, msgId: Long, type: Int, voiceTime: Int) {
        val lawyerId = SpUtil.Obtain(this, "lawyerId", 0) as Int
        upLoadFile(type, ChatUploadFileBean(path, tradeId, msgId, 0, lawyerId.toString(), voiceTime))
    }

    /**
     * Updates every bubble with this msgId, not only the first. The code uses 0 for in flight, 1
     * for sent and 2 for failed.
     */
    private fun updateSendState(msgId: Long, state: Int) {
        val size = getChats()!!.size
        for (i in 0 until size) {
            if (getChats()!![i].msgId == msgId) {
                getChats()!![i].state = state
                adapter!!.notifyItemChanged(i)
            }
        }
    }

    /**
     * Panel items in a fixed order; moreClick reads them by positions 0 to 4, so reordering
     * initMoreData would break that mapping.
     */
    private var chatMores = ArrayList<ChatMoreBean>()

    var moreAdapter: ChatMoreAdapter? = null

    /**
     * Clears and rebuilds the five items with their default flags: image and feedback enabled, the
     * other three disabled.
     */
    fun initMoreData() {
        chatMores.removeAll(chatMores)

        val bean1 = ChatMoreBean(R.mipmap.ask_icon_image, "图片", true)
        chatMores.add(bean1)
        val bean2 = ChatMoreBean(R.mipmap.ask_icon_ok, "确认完成", false)
        chatMores.add(bean2)

        val bean3 = ChatMoreBean(R.mipmap.ask_icon_evaluation, "邀请评价", false)
        chatMores.add(bean3)

        val bean4 = ChatMoreBean(R.mipmap.ask_icon_phone, "电话联系", false)
        chatMores.add(bean4)

        val bean5 = ChatMoreBean(R.mipmap.ask_icon_feedback, "投诉反馈", true)
        chatMores.add(bean5)
    }

    /**
     * @info item click listener
     */
    private fun moreClick() {

        // Items 1 and 2 disable themselves when tapped, so the request is not sent twice.
        // Cancelling the confirm dialog restores the defaults through initMoreData.
        moreAdapter!!.addItemClickListener { view, t, position ->
            when (position) {
                0 -> {                  //[图片] pic
                    if (chatMores[0].isEnable) {
                        MobclickAgent.onEvent(this, "SendPictureClick")
                        // Request code 111 is the one onActivityResult checks for picked images.
                        startActivityForResult(Intent(this, ImageSelect::class.java), 111)
                    }
                }
                1 -> {                  //[确认完成] confirm completion
                    if (chatMores[1].isEnable) {
                        chatMores[1].isEnable = false
                        MobclickAgent.onEvent(this, "EventServiceClick")
                        showConfirmFinishDialog()
                    } else {
                        showToast("当前咨询暂不支持该功能")
                    }
                }
                2 -> {                  //[邀请评价] rating invite
                    if (chatMores[2].isEnable) {
                        chatMores[2].isEnable = false
                        MobclickAgent.onEvent(this, "InvitationEvaluationClick")
                        // Posts an empty message of content type 5 with msgId 0.
                        replyUser("", 0, 5)
                    } else {
                        showToast("当前咨询暂不支持该功能")
                    }
                }
                3 -> {
                    if (chatMores[3].isEnable) {                  //tell
                        MobclickAgent.onEvent(this, "OrderCallClick")
                        // The first tap fetches the number through getUserInfo, which dials on
                        // success; later taps dial the cached value.
                        if (telPhoneNum.isNullOrEmpty()) {
                            getUserInfo()
                        } else {
                            callMethod(telPhoneNum!!)
                        }
                    } else {
                        showToast("当前咨询暂不支持该功能")
                    }
                }
                4 -> {                  //投诉反馈
                    if (chatMores[4].isEnable) {
                        startActivity(Intent(this, FeedBack::class.java).putExtra("type", 4))
                    }
                }

            }
        }
    }

    /**
     * Uses ACTION_DIAL with a tel: URI, which opens the dialer with the number filled in and needs
     * no call permission.
     */
    private fun callMethod(tel: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$tel")
        startActivity(intent)
    }

    private fun showConfirmFinishDialog() {
        val dialog = CustomDialog(this, true, true).apply {
            setTitle("确认完成订单提醒")
            setContentMsg("服务完成后可邀请用户确认邀请完成订单，请确认服务是否已完成？")
            setPositiveButton("确定") {
                // Posts an empty message of content type 4; on confirm the item stays disabled.
                replyUser("", 0, 4)
                dismiss()
            }
            setNegativeButton("取消") {
                dismiss()
                if (moreAdapter != null) {
                    initMoreData()
                    moreAdapter!!.notifyDataSetChanged()
                }
            }
        }
        dialog.show()

    }


    /**
     * The timers are cancelled so their ticks stop once the screen is gone; the two dialog
     * references are cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }

        if (loading != null) {
            loading = null
        }


        if (requestLoading != null) {
            requestLoading = null
        }
    }

    /**
     * Handles request code 111 from the image item. A missing photos extra leaves photos null, and
     * sendImage then does nothing; an empty list only shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {                 //图片选取成功回调
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && requestCode == 111) {
            if (data == null) {
                showToast("获取图片路径失败")
            } else {
                photos = data.getParcelableArrayListExtra("photos")
                if (photos != null && photos!!.size == 0) {
                    showToast("发送失败，请重新选择")
                } else {
                    sendImage()
                }
            }
        }
    }

    //单个文件上传
    private fun upLoadFile(type: Int, upLoadFileBean: ChatUploadFileBean) {
        // On success the uploaded path is sent through replyUser with contentType 2 under the same
        // msgId. On failure that bubble is marked 2 and the message shown. In both cases the
        // callback's bean is cast back to ChatUploadFileBean to read the msgId.
        val ossUpload = UploadImageUtils(this@OtherConsultChat, type)
        ossUpload.asyncUpload(upLoadFileBean, object : OssUploadCall {
            override fun OnSuccess(info: UploadFileBean?) {
                val chatUploadFileBean = info as ChatUploadFileBean?
                replyUser(chatUploadFileBean!!.ossPicPath, chatUploadFileBean.msgId, 2)
            }

            override fun OnFail(msg: String?, info: UploadFileBean?) {
                val chatUploadFileBean = info as ChatUploadFileBean?
                updateSendState(chatUploadFileBean!!.msgId, 2)
                showToast(msg!!)
            }

        })
    }

    /**
     * Recomputes all time labels: a bubble shows its time when more than 5 minutes (300,000 ms)
     * have passed since the last bubble that showed one. With messages at 0, 3, 6 and 12 minutes
     * the result is shown, hidden, shown, shown, because the 6-minute message is compared with 0,
     * not with 3.
     */
    private fun dealMagShowTime() {
        lastMsgTime = 0
        val size = getChats()!!.size
        for (i in 0 until size) {
            val test = getChats()!![i]
            if (test.createTime - lastMsgTime > 5 * 60 * 1000) {
                test.isShowTime = true
                lastMsgTime = test.createTime
            } else {
                test.isShowTime = false
            }
        }
    }

    /**
     * Applies the same rule to one new bubble, continuing from lastMsgTime, so bubbles appended
     * after a load keep the spacing dealMagShowTime set.
     */
    private fun addMagShowTime(time: Long): Boolean {
        if (time - lastMsgTime > 5 * 60 * 1000) {
            lastMsgTime = time
            return true
        } else {
            return false
        }
    }

    /**
     * Sends only the first selected reason, or "" when none was picked. On success it sends
     * CooperationOrderEvent(2, tradeId) to other screens and closes this one.
     */
    @SuppressLint("CheckResult")
    private fun giveUpTrade(reason: JsonArray, giveUpDialog: CooperGiveUpReasonDialog) {
        loading!!.show()
        val rx = RxHttp(this@OtherConsultChat)
        addLifecycle(rx)

        val test = JsonObject().apply {
            addProperty("tradeId", tradeId)
            addProperty("reason", if (reason.size() > 0) reason[0].asString else "")
        }
        rx.postWithJson("giveUpOtherOrder", test, object : HttpResult<JsonObject>() {
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                runOnUiThread(Runnable {
                    loading!!.dismiss()
                    giveUpDialog.dismiss()
                    showToast(msg!!)
                    EventBus.getDefault().post(CooperationOrderEvent(2, tradeId))
                    finish()
                })
            }

            override fun OnFail(code: Int, msg: String?) {
                runOnUiThread(Runnable {
                    loading!!.dismiss()
                    showToast(msg!!)
                })
            }

        })
    }

    /**
     * Marks the bubble by msgId as sent or failed. The first successful reply while state is 2
     * moves the order to 4: phone orders start a 172,800,000 ms (48-hour) countdown, and chat
     * orders drop contentType 1032 items and append a contentType 1033 system bubble with role 2.
     */
    @SuppressLint("CheckResult")
    private fun replyUser(sendTxt: String, msgId: Long, contentType: Int) {
        val rx = RxHttp(this@OtherConsultChat)
        addLifecycle(rx)

        val json = JsonObject().apply {
            addProperty("content", sendTxt)
            addProperty("tradeId", tradeId)
            addProperty("contentType", contentType)
        }
        rx.postWithJson("otherReplyUser", json, object : HttpResult<JsonObject>() {
            override fun OnSuccess(t: JsonObject?, msg: String?) {

                updateSendState(msgId, 1)

                if (state == 2) {
                    // The assignment emits 4 to both subscribers before the UI runnable below is
                    // run or posted.
                    state = 4
                    timer?.cancel()
                    runOnUiThread(Runnable {
                        if (isTel) {
                            setCountDownTimer(172800000L, 1)
                        } else {                       //非电话类
                            val filter = getChats()!!.filter { it.getContentType() == 1032 }
                            getChats()!!.removeAll(filter)
                            val test = ChatBean().apply {
                                content = ""
                                createTime = System.currentTimeMillis()
                                this.contentType = 1033
                                state = 1
                                role = 2 //sys notify
                                // The new system bubble's msgId is the last id plus one, computed
                                // after the 1032 items were removed.
                                this.msgId = if (getChats() != null && getChats()!!.size != 0) getChats()!!.get(getChats()!!.lastIndex).msgId + 1 else 0
                                isShowTime = addMagShowTime(createTime)
                            }
                            getChats()!!.add(test)
                            adapter?.notifyDataSetChanged()
                            findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)
                        }
                    })
                    // Tells other screens the trade moved to state 4.
                    EventBus.getDefault().post(CooperationOrderEvent(3, tradeId, 4))
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)

                // A failed post leaves the bubble with state 2.
                updateSendState(msgId, 2)
            }

        })
    }

    /**
     * @info get detail info by tradeId
     */
    @SuppressLint("CheckResult")
    private fun getTradeDetail() {
        // Cancels the close timer first, because getChatListDetail may start a new one for this
        // load.
        if (timer != null)
            timer!!.cancel()

        val test = RxHttp(this).apply { addLifecycle(this) }
        val json = JsonObject()
        json.addProperty("tradeId", tradeId)

        test.postWithJson("getPayTradeInfo", json, object : HttpResult<OtherConsultChatBean>() {
            override fun OnSuccess(t: OtherConsultChatBean?, msg: String?) {
                if (t != null) {
                    // Stored before the history request, since the mapping in getChatListDetail
                    // reads it.
                    orderDetailData = t
                    phoneNumber = orderDetailData?.phoneNumber ?: ""
                    // The first successful detail load adds the TradeDetailStateHandler
                    // subscription, which stays active until compositeDisposable is cleared.
                    if (!isStateHandlerSubscribed) {
                        isStateHandlerSubscribed = true
                        stateSubject.subscribe(TradeDetailStateHandler(this@OtherConsultChat)).addTo(compositeDisposable)//监听发送框状态
                    }

                    try {
                        if (orderDetailData != null) {
                            // A missing title leaves isTel false.
                            isTel = orderDetailData?.title?.contains("电话") ?: false // 电话类 异常跳过
                        }
                    } catch (e: Exception) {

                    }
                    getChatListDetail()
                } else {
                    setErrorViewTip("接口返回数据为空")
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                // Ends any running refresh so the spinner does not stay.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                setErrorViewTip(msg)
            }

        })
    }

    /**
     * Guard that keeps repeated detail loads (refresh, event 13, getMsgById) from adding the
     * handler more than once.
     */
    private var isStateHandlerSubscribed = false

    /**
     * Replaces the whole list with the server history, sets state, recreates the adapter and
     * restarts the timers. A null or empty history is shown as an error.
     */
    private fun getChatListDetail() {
        val rx = RxHttp(this).apply { addLifecycle(this) }
        val json = JsonObject().apply { addProperty("tradeId", tradeId) }
        rx.postWithJson("getOtherChatDetails", json, object : HttpResult<ArrayList<OtherConsultChatListBean>>() {
            override fun OnSuccess(t: ArrayList<OtherConsultChatListBean>?, msg: String?) {
                val temp = ArrayList<OtherConsultChatListBean>()

                if (t != null && !t.isEmpty()) {
                    temp.addAll(t)

                    val chat = ArrayList<ChatBean>()
                    for (i in temp) {
                        val test = ChatBean()
                        // Role mapping: server 0 becomes local 1, server 1 becomes local 0, and
                        // any other value is kept.
                        if (i.role == 0) {       //user
                            test.role = 1
                        } else if (i.role == 1) {  //服
                            test.role = 0  //self
                        } else {               //sys
                            test.role = i.role
                        }

                        // state still holds the value from before this load (0 on the first load),
                        // so contentType 1032 items get the close time and give-up flag. If the
                        // timeout has already passed, 5 is emitted; otherwise a type-2 countdown
                        // starts for the time left.
                        if (state < 4 && i.contentType == 1032) {
                            test.closeTime = orderDetailData!!.timeout
                            test.isGiveUp = orderDetailData!!.isGiveUp != 0
                            if (test.closeTime - System.currentTimeMillis() <= 0) {
                                state = 5    //关闭
                            } else {
                                runOnUiThread(Runnable { setCountDownTimer(orderDetailData!!.timeout - System.currentTimeMillis(), 2) })
                            }
                        }
                        test.createTime = i.createTime
                        test.msgId = i.msgId

                        test.contentType = i.contentType
                        test.content = i.content
                        // Once the server state is above 3, contentType 1032 items are left out of
                        // the list.
                        if (orderDetailData!!.state > 3) {
                            if (test.contentType != 1032)
                                chat.add(test)
                        } else {
                            chat.add(test)
                        }
                    }

                    val consul = ConsultChatBean().apply {
                        setChat(chat)
                        setCloseTime(orderDetailData?.timeout ?: 0)
                        // Server states 1 and 3 both map to local 2; 4, 5, 7, 8 and 9 keep their
                        // value. For any other value setState is not called, so the bean keeps its
                        // own state.
                        when (orderDetailData?.state) {
                            1, 3 -> {
                                setState(2)
                            }
                            4 -> {
                                setState(4)
                            }
                            5 -> {
                                setState(5)
                            }

                            7 -> {
                                setState(7)
                            }

                            8 -> {
                                setState(8)
                            }
                            9 -> {
                                setState(9)
                            }
                        }
                        userId = 0
                        content = ""
                        setMoney(0.0)

                    }
                    showContent()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    if (getChats() != null) {
                        // The old list is cleared in place because the adapter reads this same
                        // list object.
                        getChats()!!.clear()
                    }

                    getChats()!!.addAll(consul.getChat())
                    // Emits the final state after the list has been refilled but before the new
                    // adapter is bound.
                    state = consul.getState()
                    userId = consul.getUserId()
                    createTime = consul.getCreateTime()
                    // The comment bubble is appended in every state except 4.
                    if (consul.getComment() != null && state != 4)
                        initTradeEvaluate(consul.getComment())

                    iscomplete = consul.getIscomplete()
                    isvaluate = consul.getIsvaluate()
                    // A new adapter is built on each load, bound to the same list. Trade type is 1
                    // for phone orders; question type is 0 when the title contains the
                    // quick-question keyword.
                    adapter = OtherChatAdapter(getChats(), this@OtherConsultChat)
                    adapter?.setTradeType(if (isTel) 1 else 0)
                    adapter?.setQuestionType(if (orderDetailData?.title?.contains("快问") == true) 0 else 1)
                    adapter?.setGiveupClick {
                        showGiveUpDialog()
                    }
                    dealMagShowTime()
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                    findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
                    // Jumps without animation to the last item, itemCount − 1.
                    findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(adapter!!.itemCount - 1) //load to bottom
                    isRead = orderDetailData!!.isRead
                    // In state 4 phone orders always get a close timer; chat orders get one only
                    // when isRead is nonzero.
                    if (state == 4) {
                        if (isTel) {
                            runOnUiThread(Runnable {
                                setCloseTimer(orderDetailData!!.timeout - System.currentTimeMillis())
                            })
                        } else if (isRead != 0)  //显示倒计时
                            runOnUiThread(Runnable {
                                setCloseTimer(orderDetailData!!.timeout - System.currentTimeMillis())
                            })
                    }

                    // Input stays enabled only in states 2 and 4.
                    if (state != 2 && state != 4)         //禁用输入框
                        setCanInput(false)

                    if (state == 2)
                        // iscomplete is forced to 0 while the order waits for its first reply.
                        iscomplete = 0

                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    setErrorViewTip("接口返回数据为空")
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                showToast(msg ?: "")
                setErrorViewTip(msg)
            }

        })
    }

    var orderDetailData: OtherConsultChatBean? = null

    private var phoneNumber: String? = null

    @SuppressLint("CheckResult")
    private fun getMsgById(msgId: Long) {
        // Skips the request when the newest bubble already has this id, so a repeated push is not
        // shown twice.
        if (getChats()!!.size > 0 && getChats()!!.get(getChats()!!.size - 1).msgId == msgId)
            return

        val test = RxHttp(this).apply { addLifecycle(this) }
        val json = JsonObject().apply {                                                //send request
            addProperty("tradeId", tradeId)
            // Requests from msgId − 1; for example, msgId 57 sends 56.
            addProperty("id", msgId - 1)
        }
        test.postWithJson("getOtherChatDetails", json, object : HttpResult<ArrayList<OtherConsultChatListBean>>() {
            override fun OnSuccess(t: ArrayList<OtherConsultChatListBean>?, msg: String?) {
                val temp = ArrayList<ChatBean>()

                if (t != null && !t.isEmpty()) {

                    for (i in t) {
                        val test = ChatBean()
                        // Same role mapping as getChatListDetail: server 0 becomes 1, server 1
                        // becomes 0, any other value is kept.
                        if (i.role == 0) {       //user
                            test.role = 1
                        } else if (i.role == 1) {  //服
                            test.role = 0
                        } else {               //sys
                            test.role = i.role
                        }
                        test.createTime = i.createTime
                        test.msgId = i.msgId
                        test.contentType = i.contentType
                        test.content = i.content
                        temp.add(test)

                    }
                }

                // The returned messages are appended after the current last bubble.
                getChats()?.addAll(temp)
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)
                }
                // With isRead 0 the detail is reloaded, and getChatListDetail then replaces the
                // list built here.
                if (isRead == 0)
                    getTradeDetail()
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast(msg!!)
            }

        })
    }

    /**
     * Checks in order: cancelled account, empty number, the anonymous marker string. Only after
     * all three does it cache the number and dial.
     */
    private fun getUserInfo() {
        loading!!.show()
        var rx = RxHttp(this)
        addLifecycle(rx)
        val json = JsonObject()
        // userId is the value stored by the last history load.
        json.addProperty("userId", userId.toString())
        json.addProperty("tradeId", tradeId)

        rx.postWithJson("getPublicUser", json, object : HttpResult<ConsultUserBean>() {
            override fun OnSuccess(bean: ConsultUserBean?, msg: String?) {
                runOnUiThread(Runnable {
                    loading!!.dismiss()
                    val mobile = bean?.mobilePhone
                    if (bean!!.isCancellation) {
                        showToast("该用户已注销")
                    } else if (mobile == null || TextUtils.isEmpty(mobile)) {
                        showToast("电话号码获取失败")
                    } else if (mobile == "匿名") {
                        showToast("当事人未授权，您暂不能查看电话号码")
                    } else {
                        telPhoneNum = bean.mobilePhone
                        callMethod(telPhoneNum!!)
                    }

                })
            }

            override fun OnFail(code: Int, msg: String?) {
                runOnUiThread(Runnable {
                    loading!!.dismiss()
                    showToast("获取电话号码失败，请重试")
                })
            }

        })
    }

    private var isShowQuickReply = false

    /**
     * Replaces quickReplyData with the server list and opens the panel only when the list is
     * non-empty. An empty result leaves the panel closed, and the next tap fetches again.
     */
    @SuppressLint("CheckResult")
    private fun getQuickReplyTask() {
        loading!!.show()
        val test = RxHttp(this).apply { addLifecycle(this) }
        val json = JsonObject().apply {                                                //send request
            addProperty("lawerName", SpUtil.Obtain(this@OtherConsultChat, "userName", "") as String)
        }
        test.postWithJson("getQuickReply", json, object : HttpResult<ArrayList<String>>() {
            override fun OnSuccess(t: ArrayList<String>?, msg: String?) {
                loading!!.dismiss()
                quickReplyData.removeAll(quickReplyData)
                quickReplyData.addAll(t!!)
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

    /**
     * Once data exists, each call toggles the panel; the first call without data fetches it and
     * comes back here. Tapping a reply appends it to the current input and opens the keyboard with
     * the cursor at the end.
     */
    private fun showQuickReply() {
        val et_text = findViewById<EditText>(R.id.chat_content)
        // The keyboard is hidden first, since a layout change that raises the bottom edge would
        // close the panel again in onLayoutChange.
        hideKeyboard(et_text)
        if (quickReplyData.size > 0) {
            if (quickReplyAdapter == null) {
                quickReplyAdapter = QuickReplyAdapter(quickReplyData, this)
                findViewById<RecyclerView>(R.id.quickReply_recyclerView).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.quickReply_recyclerView).adapter = quickReplyAdapter

                quickReplyAdapter!!.addItemClickListener { view, t, position ->
                    findViewById<EditText>(R.id.chat_content).setText(findViewById<EditText>(R.id.chat_content).text.toString() + t)
                    showInputTips(findViewById<EditText>(R.id.chat_content))
                }
            }
            isShowQuickReply = !isShowQuickReply
            if (isShowQuickReply) {
                // Slides up from one own height below its place into position in 100 ms.
                var animation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                        , TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f)
                animation.setDuration(100)
                findViewById<RecyclerView>(R.id.quickReply_recyclerView).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.quickReply_recyclerView).startAnimation(animation)
                quickReplyAdapter?.notifyDataSetChanged()
            } else
                hideQuickReplyRecyclerView()

        } else {
            getQuickReplyTask()
        }

    }

    /**
     * Slides down by its own height in 150 ms and sets GONE only when the animation ends, so the
     * slide stays visible.
     */
    private fun hideQuickReplyRecyclerView() {
        var animation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                , TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f)
        animation.setDuration(150)
        findViewById<RecyclerView>(R.id.quickReply_recyclerView).startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                findViewById<RecyclerView>(R.id.quickReply_recyclerView).visibility = View.GONE
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })
    }

    override fun initTimeLimit() {

    }

    /**
     * Also closes the quick-reply panel when it is open and resets the toggle, so the next tap
     * opens it again.
     */
    override fun hideMore() {
        super.hideMore()
        if (isShowQuickReply &&  findViewById<RecyclerView>(R.id.quickReply_recyclerView) != null) {
            isShowQuickReply = false
            hideQuickReplyRecyclerView()
        }

    }

    /**
     * When the bottom edge moves up (oldBottom greater than bottom, e.g. 1800 → 1100), the
     * quick-reply panel is hidden at once, without animation, and the toggle is reset.
     */
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        super.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        if (oldBottom - bottom > 0) {

            // Posted so the change to GONE runs after the current layout pass.
            findViewById<RecyclerView>(R.id.quickReply_recyclerView).post {  findViewById<RecyclerView>(R.id.quickReply_recyclerView).visibility = View.GONE }

            isShowQuickReply = false
        }
    }

    /**
     * Makes the field focusable, focuses it, moves the cursor past the last character and asks the
     * input method to show the keyboard.
     */
    private fun showInputTips(et_text: EditText?) {
        et_text!!.isFocusable = true
        et_text.isFocusableInTouchMode = true
        et_text.requestFocus()
        et_text.setSelection(et_text.text.length)
        val imm = et_text.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et_text, 0)
    }

    override fun bottomBtn() {

    }
}
