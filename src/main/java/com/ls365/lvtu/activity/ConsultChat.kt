/*
 * Runs the lawyer's chat screen for one consultation order. It loads the order with "query" and
 * turns it into ChatBean rows in the list reached through getChats(). Each assignment to state is
 * pushed through stateSubject, so the title, countdown bar, input bar and abandon link follow the
 * order status. Outgoing text, image and voice rows are added to the list first with a provisional
 * msgId. Images and voice are uploaded through UploadImageUtils, replyUser posts "sendMessage",
 * and each result sets the row's state through updateSendState. ChatEvent codes arriving on
 * EventBus fetch single messages, send uploads, reload, switch orders and play voice, and every
 * request sends the companion tradeId.
 */
package com.ls365.lvtu.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.dhitoshi.refreshlayout.SmartRefreshLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ls365.lvtu.R
import com.ls365.lvtu.Interface.OssUploadCall
import com.ls365.lvtu.adapter.ChatAdapter
import com.ls365.lvtu.adapter.ChatMoreAdapter
import com.ls365.lvtu.base.BaseApplication
import com.ls365.lvtu.base.BaseChat
import com.ls365.lvtu.base.ChatMoreBean
import com.ls365.lvtu.base.ConsultUserBean
import com.ls365.lvtu.bean.ChatBean
import com.ls365.lvtu.bean.ChatUploadFileBean
import com.ls365.lvtu.bean.UploadFileBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.dialog.ServiceTipDialog
import com.ls365.lvtu.event.ChatEvent
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.newBean.ChatMsgBean
import com.ls365.lvtu.newBean.MsgType
import com.ls365.lvtu.newBean.MyOrder
import com.ls365.lvtu.otherchannel.GiveUpReasonsDialog
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.UploadImageUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.umeng.analytics.MobclickAgent
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Extends BaseChat, which supplies the chat list, input helpers, voice playback fields and the
 * default click and focus handling this class calls into. The ChatAdapter is built from
 * getChats(), and every change to the list here is followed by a notify call or by building a new
 * adapter.
 */
class ConsultChat : BaseChat(), View.OnClickListener {

    /**
     * Read from SpUtil in initViews and sent as the sender of every message in replyUser. It stays
     * "0" until initViews runs.
     */
    var lawyerId: String = "0"
    /**
     * Filled by getUserInfo just before callMethod opens the dialer.
     */
    internal var telPhoneNum: String? = null
    /**
     * Loading tip built in initViews. giveUpTrade, inviteServiceFinish, inviteServiceEvaluate and
     * getUserInfo show it through !!, so they depend on initViews having run. onDestroy drops the
     * reference.
     */
    private var loading: QMUITipDialog? = null
    //0图文快问，1图文专问
    private var questionType: Int = 0
    //最后消息时间
    private var lastMsgTime: Long = 0L

    /**
     * Set by each successful getTradeDetail. initTradeQuestion and initMoreData read it through
     * !!, so they can only run after a query has succeeded.
     */
    private var myOrder: MyOrder? = null

    //定时器
    private var timer: CountDownTimer? = null
    /**
     * The five more-panel buttons built by initMoreData. moreClick reads them by position 0 to 4,
     * so their order must stay as initMoreData adds them.
     */
    private val chatMores = ArrayList<ChatMoreBean>()

    //获取选择的图片
    private var photos: ArrayList<UploadFileBean>? = null

    /**
     * externalUserId of the order. It is the target of messages and invitations. It stays 0 until
     * the order loads, and event 10 treats 0 as an unknown user.
     */
    private var userId: Long = 0L

    /**
     * A new adapter is built on every successful getTradeDetail. getMsgById checks it for null
     * because events can arrive before the first load.
     */
    internal var adapter: ChatAdapter? = null
    /**
     * Null until initMore first builds the panel. Event 13 resets it to null so that the next
     * initMore rebuilds the buttons for the new order.
     */
    internal var moreAdapter: ChatMoreAdapter? = null
    private var pop: QMUIPopup? = null

    /**
     * Set true only when a loaded order already has chat messages, and reset to false by event 13.
     * Its value is copied into the transfer row.
     */
    private var isReply: Boolean = false
    /**
     * Set when the service countdown finishes. initTradeQuestion copies it into the transfer row.
     */
    internal var isTiemOut: Boolean = false
    private var tipDialog: QMUITipDialog? = null

    /**
     * Stays true until an evaluation invitation succeeds. After that, moreClick only shows a toast
     * instead of inviting again. Event 13 resets it.
     */
    private var isFirst = true

    /**
     * A PublishSubject does not replay, so only the assignments made after initWatcher subscribes
     * reach the view update.
     */
    private val stateSubject: PublishSubject<Int> = PublishSubject.create()

    //订单状态，变化时通知监听
    internal var state: Int = 0
        set(value) {
            // Every assignment emits, even when the value is the same, so setting state always
            // reruns the whole view update in initWatcher.
            field = value
            stateSubject.onNext(value)
        }

    /**
     * Takes tradeId from the "tradeId" extra, or else from the "tradeId" key of the JSON text in
     * the "params" extra. It then configures pull-to-refresh, starts the first order query behind
     * the loading layout, and subscribes the state watcher and the menu popup.
     */
    override fun initViews() {
        setBack()
        setRightIcon(R.mipmap.nav_ham_black)
        setTitle("咨询")
        // Starts with an empty list. Every later method reads and changes this list through
        // getChats().
        setChats(ArrayList())
        // Role 2 matches the role given to the lawyer's own rows and the senderRole 2 sent by
        // replyUser.
        setRole(2)

        if (intent.hasExtra("tradeId")) {
            tradeId = intent.getStringExtra("tradeId")!!
        }

        if (!intent.hasExtra("tradeId")) {
            // Only used when there is no "tradeId" extra. The text must be a JSON object that
            // carries a "tradeId" key.
            val params = intent.getSerializableExtra("params")

            if (params != null && !TextUtils.isEmpty(params.toString())) {
                val bean = JsonParser().parse(params.toString()).asJsonObject
                tradeId = bean["tradeId"].asString
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).setBackgroundColor(resources.getColor(R.color.bgColor))
        // Pull-down loads older history through setViewClick. Load-more is turned off, and the
        // content is not touchable while a refresh runs.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenLoading(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore(false)

        // SpUtil keeps the id as a number, and its default 0 becomes "0" here.
        lawyerId = SpUtil.Obtain(BaseApplication.getContext(), "lawyerId", 0).toString()

        // The retry on the error layout simply queries the order again.
        initStateLayout(object : LoadHelper.EmptyClickListener {

            override fun reload() {
                getTradeDetail()
            }
        })

        showLoading()
        getTradeDetail()

        loading = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("提交中...").create()

        // The subscription is made right after the query starts. Its result arrives through a
        // callback and assigns state, which this subscriber then handles.
        initWatcher()
        initPopup()
    }

    //获取消息历史
    private fun getHistory() {
        // Loads messages older than the oldest one that has a server id and puts them above the
        // current rows, keeping the customer's question on top.
        val http = RxHttp(this)
        addLifecycle(http)
        // Index 1 is the first row after the question row. The refresh listener calls this only
        // when there are more than two rows.
        val msgId = getChats()!![1].msgId

        // A content row whose msgId is 0 has no server id to page from, so the refresh just stops.
        if (getChats()!![1].contentType > 0 && msgId == 0L) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            return
        }

        // The first row with a non-zero msgId is the oldest known server message. Its id is sent
        // as currentMessageId.
        val currentMessageId = getChats()?.filter { it.msgId != 0L }!![0].msgId

        val param = JsonObject().also {
            it.addProperty("businessId", tradeId)
            it.addProperty("businessType", 1)
            it.addProperty("currentMessageId", currentMessageId)
        }

        http.postWithJson("getHistory", param, object : HttpResult<List<ChatMsgBean>>() {
            override fun OnSuccess(data: List<ChatMsgBean>, msg: String) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()

                if (data.isNotEmpty()) {
                    // Removes the question row at index 0. initTradeQuestion(true) puts it back on
                    // top once the older messages are in place.
                    getChats()!!.removeAt(0)
                    // Inserting each item at index 0 after reversing keeps data's own order. For
                    // data [a, b, c], c, then b, then a go in at 0, which gives [a, b, c, ...].
                    data.reversed().forEach {

                        // CARD and SYSTEM messages are dropped here, as they are in getTradeDetail
                        // and getMsgById.
                        if (it.messageType != MsgType.CARD && it.messageType != MsgType.SYSTEM) {
                            val bean = ChatBean().apply {
                                contentType = it.messageType.dealContentType()
                                role = it.senderRole
                                content = it.payload
                                messageType = it.messageType
                                this.msgId = it.id
                                createTime = System.currentTimeMillis()
                                // The row ends up with the server's addTime as its createTime.
                                createTime = it.addTime
                            }
                            getChats()!!.add(0, bean)
                        }
                    }
                    initTradeQuestion(true)
                    // A full refresh is used because rows were inserted at the top.
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun OnFail(code: Int, msg: String) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                showToast(msg)
            }
        })
    }

    /**
     * Handles the abandon link and the title-bar menu icon. Every click, whether or not it matches
     * here, then goes on to BaseChat.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_order_link -> {
                // Logs the analytics event, then asks how many orders were abandoned today before
                // it shows the reason dialog.
                MobclickAgent.onEvent(this, "AbandonOrderClick")
                //今日已放弃订单数量
                giveUpOrderTodayAgg()
            }

            R.id.right_icon -> pop?.show(findViewById<AppCompatImageView>(R.id.right_icon))
        }

        super.onClick(v)
    }

    /**
     * maxNum and num come from giveUpOrderTodayAgg, or are 0 and 0 when that request fails.
     * Submitting a reason calls giveUpTrade, which closes this dialog only on success, so the
     * lawyer can try again after a failure.
     */
    private fun showGiveUpDialog(reasons: ArrayList<String>, maxNum: Int, num: Int) {
        val dialog = GiveUpReasonsDialog(this, R.style.MyDialog, reasons, maxNum, num)
        dialog.setCallBack(object : GiveUpReasonsDialog.GiveUpReasonsDialogCallback {
            override fun submit(reason: String) {
                giveUpTrade(reason, dialog)
            }
        })
        dialog.show()
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Only for a quick question in state 1: focusing an empty box fills it with the greeting, and
        // leaving turns it back into the hint. The cursor move waits 100 ms so it lands at the end
        // of the new text.
        if (state == 1 && questionType == 0) {
            if (hasFocus) {
                if (findViewById<EditText>(R.id.chat_content).text.isEmpty())
                    findViewById<EditText>(R.id.chat_content).setText("您好，很高兴为您服务，我正在查看您的问题。")
                findViewById<EditText>(R.id.chat_content).hint = "输入内容..."

                Handler().postDelayed({
                    findViewById<EditText>(R.id.chat_content).setSelection(findViewById<EditText>(R.id.chat_content).length())
                }, 100)
            } else {
                findViewById<EditText>(R.id.chat_content).hint = "您好，很高兴为您服务，我正在查看您的问题。"
            }
        }
        super.onFocusChange(v, hasFocus)
    }

    //监听当前状态
    private fun initWatcher() {
        // Runs on every state emission. It first sets the title from questionType, then sets the
        // views for status 1 (time left before service starts, reply soon), 2 (service running), 3
        // (service finished, input off) and 4 (closed, input off). Other values only change the
        // title.
        stateSubject.subscribe {
            setTitle(if (questionType == 0) "图文快问" else "图文专问")

            when (it) {
                1 -> {
                    findViewById<ConstraintLayout>(R.id.time_limit).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.chat_edit).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.service_time_end).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.service_time).visibility = View.VISIBLE

                    setCanInput(true)
                    // The abandon link is offered only for a quick question in status 1.
                    findViewById<ConstraintLayout>(R.id.cancel_order).visibility = if (questionType == 1) View.GONE else View.VISIBLE

                    if (questionType == 0) {
                        findViewById<EditText>(R.id.chat_content).hint = "您好，很高兴为您服务，我正在查看您的问题。"
                    }

                    findViewById<TextView>(R.id.service_time_end).text = "请尽快回复当事人"
                    findViewById<TextView>(R.id.service_time_before).text = "服务开启剩余时间："
                }

                2 -> {
                    findViewById<LinearLayout>(R.id.chat_edit).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.cancel_order).visibility = View.GONE
                    findViewById<TextView>(R.id.service_time_end).text = "请及时解答用户咨询"
                    findViewById<TextView>(R.id.service_time_before).text = "剩余服务时间:"
                }

                3 -> {
                    findViewById<ConstraintLayout>(R.id.time_limit).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.chat_edit).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.service_time_end).visibility = View.GONE
                    findViewById<TextView>(R.id.service_time).visibility = View.GONE

                    setCanInput(false)
                    findViewById<TextView>(R.id.service_time_before).text = "服务已完成"

                    val drawable = ResourcesCompat.getDrawable(resources, R.mipmap.alert_view_btn_ok, null)
                    findViewById<TextView>(R.id.service_time_before).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }

                4 -> {
                    findViewById<LinearLayout>(R.id.chat_edit).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.cancel_order).visibility = View.GONE
                    setCanInput(false)
                    findViewById<TextView>(R.id.service_time_before).text = "已关闭"
                }
            }
            // Runs after the status branch, so a complaint result of 0, 1 or 2 always wins over
            // the status label. If myOrder is null, the check is false.
            if (myOrder?.complaintHandleResult in listOf(0, 1, 2)) {
                findViewById<TextView>(R.id.service_time_before).text = "已投诉"
                findViewById<ConstraintLayout>(R.id.time_limit).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.chat_edit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.service_time_end).visibility = View.GONE
                findViewById<TextView>(R.id.service_time).visibility = View.GONE
            }
        }.addTo(compositeDisposable)
    }

    /**
     * Dispatches ChatEvent by its state code on the main thread. Codes that are not listed do
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun upDataTradeInfo(event: ChatEvent) {
        when (event.state) {

            //按id获取消息
            4 -> {
                // event.parameter is a server message id. getMsgById skips it when the last row
                // already has that id.
                getMsgById(event.parameter)
            }

            //发送文字
            5 -> {
                replyUser(event.content, event.parameter, MsgType.TEXT)
            }

            //发送图片
            6 -> {
                // event.content is the local file path, and parameter is the row's msgId. The row
                // is set back to 0, the state an image or voice row has before upload; upload
                // success then sets 1 and failure sets 2.
                upChatLoadFile(event.content, event.parameter, 2, 0)
                updateSendState(event.parameter, 0)
            }

            //语音录制完成
            7 -> {
                // content is "seconds,path", for example "8,path" gives the path msgs[1] and 8
                // seconds.
                val msgs = event.content.split(",")
                upChatLoadFile(msgs[1], event.parameter, 5, msgs[0].toInt())
                updateSendState(event.parameter, 0)
            }

            //刷新数据
            8 -> {
                hideKeyboard()
                // The list is cleared before the query because getTradeDetail appends the question
                // row and every message again.
                if (getChats() != null && getChats()!!.isNotEmpty()) {
                    //清空，在请求接口
                    getChats()!!.clear()
                }

                getTradeDetail()
            }

            //切换订单
            13 -> {
                if (getChats() != null && getChats()!!.isNotEmpty()) {
                    // Switching orders clears the rows and resets the per-order flags. The
                    // companion tradeId is overwritten, so every later request uses the new order.
                    getChats()!!.clear()
                }
                tradeId = event.content
                isFirst = true
                isReply = false
                // Nulling the panel makes initMore rebuild the buttons for the new order's status.
                moreAdapter = null

                showLoading()
                getTradeDetail()
            }

            //订单改派
            9 -> {
                showToast("此订单已经改派!")
                // OrderEvent(1) is posted before this screen finishes.
                EventBus.getDefault().post(OrderEvent(1))
                finish()
            }

            //打开用户信息页面
            10 -> {
                // Only opens the profile once the status is past 1. A zero userId means the order
                // has not supplied one.
                if (state > 1)
                    if (userId == 0L) {
                        showToast("找不到此用户!")
                    } else {
                        startActivity(Intent(this, UserInfo::class.java)
                                .putExtra("userId", userId)
                                .putExtra("tradeId", tradeId)
                        )
                    }
            }

            //播放语音
            2 -> {
                // The voice source, list position and view are stored in the inherited fields
                // before playback starts.
                resource = event.content
                position = event.parameter.toInt()
                localVoiceView = event.view
                playVoice(resource!!, position)
            }
        }
    }

    /**
     * Sets up pull-to-refresh for history and the abandon link's click handler.
     */
    override fun setViewClick() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // More than two rows are needed because getHistory reads index 1. With fewer rows the
            // refresh just ends.
            if (getChats()!!.size > 2) {
                getHistory()
            } else {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            }
        }

        findViewById<AppCompatTextView>(R.id.cancel_order_link).setOnClickListener(this)
    }

    /**
     * Replaces any running countdown with one that ticks every second and shows hh:mm:ss. For
     * example, 3,725,000 ms is 3725 s, which shows as 01:02:05. When it ends, only isTiemOut is
     * set and the text keeps its last value. A timeOut of zero or less makes CountDownTimer call
     * onFinish right away.
     */
    private fun setCloseTimer(timeOut: Long) {
        findViewById<ConstraintLayout>(R.id.time_limit).visibility = View.VISIBLE
        // The old timer is cancelled first so that two timers never both write service_time.
        timer?.cancel()
        timer = null
        timer = object : CountDownTimer(timeOut, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                findViewById<TextView>(R.id.service_time).text =
                        String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
            }

            override fun onFinish() {
                isTiemOut = true
            }
        }.start()
    }

    //拿到 图文快问 或者 图文专问 当事人的问题
    private fun initTradeQuestion(isFist: Boolean) {
        // Builds the customer's question row from myOrder. With isFist true it goes in at index 0,
        // which getHistory uses. With false it is appended, which getTradeDetail does on an empty
        // list; in that case a transfer row (contentType -4) also follows when the order allows
        // transfer.
        val bean = ChatBean().apply {
            contentType = 1
            role = 1
            content = myOrder!!.content
            createTime = myOrder!!.createTime
            messageType = MsgType.TEXT
        }

        if (isFist) getChats()!!.add(0, bean) else getChats()!!.add(bean)

        //订单可以转单
        if (!isFist && myOrder!!.isAllowTransfer) {
            getChats()!!.add(ChatBean().apply {
                contentType = -4
                role = 0
                isAllowTransfer = myOrder!!.isAllowTransfer
                isTransferred = myOrder!!.transferred
                // A status of 4 always marks the transfer row as timed out.
                isTiemOut = if (myOrder!!.status == 4) true else this@ConsultChat.isTiemOut
                isReply = this@ConsultChat.isReply
            })
        }
    }

    /**
     * Builds the panel only once per order. Later calls only log the event, and status changes
     * refresh the panel through initMoreData.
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
     * Appends a local voice row in state 0 and starts its upload. time is in ms, so 12,480 ms
     * becomes 12 seconds, and the content is "12,path".
     */
    override fun recordFinish(path: String?, time: Long) {
        //更新view
        val timer = (time / 1000).toInt()

        val chat = ChatBean().apply {
            // The provisional msgId is the last row's msgId + 1, or 0 for an empty list. Later
            // calls to updateSendState find the row by this id.
            val msgId = if (getChats() == null || getChats()!!.size == 0) {
                0L
            } else {
                getChats()!!.last().msgId + 1
            }
            this.msgId = msgId
            content = timer.toString() + "," + path
            createTime = System.currentTimeMillis()
            contentType = 3
            role = 2
            state = 0
            messageType = MsgType.VOICE
            // Decides against the time of the last shown stamp and moves it forward when a stamp
            // is shown.
            isShowTime = addMagShowTime(createTime)
        }
        getChats()!!.add(chat)
        adapter!!.notifyItemInserted(getChats()!!.size - 1)
        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)

        upChatLoadFile(path!!, chat.msgId, 5, timer)
    }

    override fun send() {
        // Sending is refused while a history refresh is running.
        if (findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isRefreshing) {
            showToast("正在刷新，请稍后再发送")
            return
        }

        val text = findViewById<EditText>(R.id.chat_content).text.toString()
        if (text.isEmpty()) {
            showToast("回复内容不能为空...")
        } else {

            //更新view
            val chat = ChatBean().apply {
                content = text
                createTime = System.currentTimeMillis()
                contentType = 1
                state = 1
                role = 2
                messageType = MsgType.TEXT
                val msgId = if (getChats() == null || getChats()!!.size == 0) {
                    0L
                } else {
                    getChats()!!.last().msgId + 1
                }
                this.msgId = msgId
                isShowTime = addMagShowTime(createTime)
            }

            getChats()!!.add(chat)

            adapter!!.notifyItemInserted(getChats()!!.size - 1)
            findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)

            // The input is cleared only after the row has been added, so the text is not lost when
            // the box empties.
            findViewById<EditText>(R.id.chat_content).setText("")

            //上传至后台
            replyUser(text, chat.msgId, MsgType.TEXT)
        }

    }

    //选择图片，发送图片，先走本地上传至oss，在调接口上传至后台
    private fun sendImage() {
        // Each chosen photo gets its own row and its own upload. Each row is added before the next
        // id is worked out, so the ids go up by one per photo.
        if (photos != null) {
            val size = photos!!.size
            for (i in 0 until size) {

                val picPath = photos!![i].path
                val chat = ChatBean().apply {

                    role = 2
                    state = 0
                    contentType = 2
                    messageType = MsgType.IMAGE

                    val msgId = if (getChats() == null || getChats()!!.size == 0) {
                        0L
                    } else {
                        getChats()!!.last().msgId + 1
                    }

                    this.msgId = msgId

                    content = photos!![i].path

                    // From Android Q on, the row shows the content uri, while the upload still
                    // uses the file path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        content = photos!![i].uri.toString()
                    }

                    createTime = System.currentTimeMillis()
                    isShowTime = addMagShowTime(createTime)
                }

                getChats()!!.add(chat)

                adapter!!.notifyItemInserted(getChats()!!.size - 1)
                findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)

                //上传至oss
                upChatLoadFile(picPath, chat.msgId, 2, 0)
            }
        }
    }

    /**
     * type is 2 for images and 5 for voice, as the callers pass it, and num is the voice length in
     * seconds (0 for images). The lawyer id is read again from SpUtil as an Int.
     */
    private fun upChatLoadFile(filePath: String, msgId: Long, type: Int, num: Int) {
        val lawyerId = SpUtil.Obtain(this, "lawyerId", 0) as Int
        val uploadFileBean = ChatUploadFileBean(filePath, tradeId, msgId, 0, lawyerId.toString(), num)
        upLoadFile(type, uploadFileBean)
    }

    /**
     * Scans the whole list and updates every row whose msgId matches. The invitation flows pass 0,
     * which reaches rows whose msgId is 0.
     */
    private fun updateSendState(msgId: Long, state: Int) {
        for (i in 0 until getChats()!!.size) {
            if (getChats()!![i].msgId == msgId) {
                getChats()!![i].state = state
                adapter!!.notifyItemChanged(i)
            }
        }
    }

    /**
     * Puts the clock icon on the label and words it for status 1 or for the running service, then
     * shows the countdown texts.
     */
    override fun initTimeLimit() {
        val drawable = ResourcesCompat.getDrawable(resources, R.mipmap.alert_view_btn_time, null)
        findViewById<TextView>(R.id.service_time_before).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        if (state == 1) {
            findViewById<TextView>(R.id.service_time_before).text = "服务开启剩余时间:"
            findViewById<TextView>(R.id.service_time_end).text = "请尽快回复当事人"
        } else {
            findViewById<TextView>(R.id.service_time_before).text = "剩余服务时间:"
        }
        findViewById<TextView>(R.id.service_time_end).visibility = View.VISIBLE
        findViewById<TextView>(R.id.service_time).visibility = View.VISIBLE
    }

    /**
     * Rebuilds the five buttons in a fixed order. Image and confirm-finish are enabled only in
     * status 2, invite-evaluation only in status 3, phone once the status is past 1, and feedback
     * always.
     */
    internal fun initMoreData() {
        // Empties the list in place, so the same list object stays with chatMores.
        chatMores.removeAll(chatMores)
        val map = mapOf(
                "enable1" to (myOrder!!.status == 2),
                "enable2" to (myOrder!!.status == 2),
                "enable3" to (myOrder!!.status == 3),
                "enable4" to (myOrder!!.status > 1),
                "enable5" to true)

        //图片
        val chatMoreBean0 = ChatMoreBean(R.mipmap.ask_icon_image, "图片", map["enable1"]!!)
        chatMores.add(chatMoreBean0)

        //确认完成
        val chatMoreBean1 = ChatMoreBean(R.mipmap.ask_icon_ok, "确认完成", map["enable2"]!!)
        chatMores.add(chatMoreBean1)

        //邀请评价
        val chatMoreBean2 = ChatMoreBean(R.mipmap.ask_icon_evaluation, "邀请评价", map["enable3"]!!)
        chatMores.add(chatMoreBean2)

        //电话联系
        val chatMoreBean3 = ChatMoreBean(R.mipmap.ask_icon_phone, "电话联系", map["enable4"]!!)
        chatMores.add(chatMoreBean3)

        //投诉反馈
        val chatMoreBean4 = ChatMoreBean(R.mipmap.ask_icon_feedback, "投诉反馈", map["enable5"]!!)
        chatMores.add(chatMoreBean4)
    }

    private fun moreClick() {
        // Positions match the order that initMoreData adds the buttons in.
        moreAdapter!!.addItemClickListener { _, _, position ->
            when (position) {
                0 -> if (chatMores[0].isEnable) {
                    MobclickAgent.onEvent(this, "SendPictureClick")
                    // Request code 111 is the one onActivityResult waits for.
                    startActivityForResult(Intent(this, ImageSelect::class.java), 111)
                }

                1 -> if (chatMores[1].isEnable) {
                    // The button stays disabled until initMoreData rebuilds the panel, which
                    // happens on cancel or when the invitation request returns.
                    chatMores[1].isEnable = false
                    MobclickAgent.onEvent(this, "EventServiceClick")
                    showConfirmFinishDialog()
                }

                2 -> if (chatMores[2].isEnable) {
                    // Once the first invitation has succeeded, the tap only shows the repeat
                    // toast, and the button stays off until the next initMoreData.
                    chatMores[2].isEnable = false
                    MobclickAgent.onEvent(this, "InvitationEvaluationClick")
                    if (isFirst) inviteServiceEvaluate() else showToast("已发送评价邀请，请勿重复邀请")
                }

                3 -> if (chatMores[3].isEnable) {
                    MobclickAgent.onEvent(this, "OrderCallClick")
                    val dialog = ServiceTipDialog(this)
                    // Confirming the tip dialog fetches the user's phone number, and getUserInfo
                    // then opens the dialer.
                    dialog.know(ServiceTipDialog.myCallBack { getUserInfo() })
                    dialog.showDialog()
                }

                4 -> {
                    if (chatMores[4].isEnable) {
                        startActivity(Intent(this, FeedBack::class.java).putExtra("type", 4))
                    }
                }
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not start the call.
     */
    internal fun callMethod(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }

    //点击确认完成
    private fun showConfirmFinishDialog() {
        // Confirming sends the invitation. Cancelling rebuilds the panel, which turns the confirm
        // button back on while the status is still 2.
        val dialog = CustomDialog(this@ConsultChat, true, true)
        dialog.setTitle("确认完成订单提醒")
        dialog.setContentMsg("服务完成后可邀请用户确认邀请完成订单，请确认服务是否已完成？")
        dialog.setPositiveButton("确定") {
            inviteServiceFinish()
            dialog.dismiss()
        }
        dialog.setNegativeButton("取消") {
            dialog.dismiss()
            if (moreAdapter != null) {
                initMoreData()
                moreAdapter!!.notifyDataSetChanged()
            }
        }
        dialog.show()
    }

    /**
     * Cancelling the timer stops ticks from writing to views after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timer = null

        if (loading != null) {
            loading = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the image picker result (request 111) is handled. An empty list shows a toast. A
        // null list falls through to sendImage, which does nothing when photos is null.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            photos = data!!.getParcelableArrayListExtra("photos")
            if (photos != null && photos!!.size == 0) {
                showToast("发送失败，请重新选择")
            } else {
                sendImage()
            }
        }
    }

    //得到图片后先走本地上传一份,上传返回成功后在调接口
    private fun upLoadFile(type: Int, upLoadFileBean: ChatUploadFileBean) {
        // On success the row is set to 1, and the uploaded path is sent as an IMAGE message or
        // wrapped as voice JSON. The path is read from the bean passed in, not from info. On
        // failure the row is set to 2.
        UploadImageUtils(this, type).asyncUpload(upLoadFileBean, object : OssUploadCall {
            override fun OnSuccess(info: UploadFileBean) {

                val chatUploadFileBean = info as ChatUploadFileBean
                updateSendState(chatUploadFileBean.msgId, 1)
                if (type == 2) {
                    //上传图片，返回至后台
                    replyUser(upLoadFileBean.ossPicPath, chatUploadFileBean.msgId, MsgType.IMAGE)
                } else {
                    //上传语音
                    val url = upLoadFileBean.ossPicPath
                    val jsb: JsonObject = JsonObject().apply {
                        addProperty("url", url)
                        // The duration is the text between the last "_" and the first "." after
                        // it. For example, a name ending "v_12.amr" gives "12".
                        addProperty("duration", url.split("_").last().split(".")[0])
                    }
                    replyUser(jsb.toString(), chatUploadFileBean.msgId, MsgType.VOICE)
                }
            }

            override fun OnFail(msg: String, info: UploadFileBean) {
                val chatUploadFileBean = info as ChatUploadFileBean
                updateSendState(chatUploadFileBean.msgId, 2)
                showToast(msg)
            }
        })
    }

    /**
     * A timestamp is shown when more than 5 minutes (300,000 ms) have passed since the last shown
     * one. For messages at 10:00, 10:03 and 10:06, the result is shown, hidden, shown. lastMsgTime
     * is reset here first, so the whole list is checked from the start.
     */
    private fun dealMsgShowTime() {
        lastMsgTime = 0L
        getChats()!!.forEach {
            if (it.createTime - lastMsgTime > 5 * 60 * 1000) {
                it.isShowTime = true
                lastMsgTime = it.createTime
            } else {
                it.isShowTime = false
            }
        }
    }

    /**
     * The one-row form of dealMsgShowTime, used for rows added one at a time. With the last shown
     * stamp at 10:00, a row at 10:04 gives false and keeps 10:00, and a row at 10:06 gives true
     * and moves the stamp to 10:06. Exactly 5 minutes gives false.
     */
    private fun addMagShowTime(createTime: Long): Boolean {
        return if (createTime - lastMsgTime > 5 * 60 * 1000) {
            lastMsgTime = createTime
            true
        } else {
            false
        }
    }

    //放弃订单
    private fun giveUpTrade(reason: String, dialog: GiveUpReasonsDialog) {
        // On success it dismisses both dialogs, posts OrderEvent(2, tradeId) and closes the
        // screen. On failure the reason dialog stays open.
        loading!!.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val param: JsonObject = JsonObject().apply {
            addProperty("questionSn", tradeId)
            addProperty("reason", reason)
        }

        http.postWithJson("giveUp", param, object : HttpResult<Boolean>() {
            override fun OnSuccess(data: Boolean, msg: String) {
                runOnUiThread {
                    loading!!.dismiss()
                    dialog.dismiss()
                    showToast(msg)
                    EventBus.getDefault().post(OrderEvent(2, tradeId))
                    finish()
                }
            }

            override fun OnFail(code: Int, msg: String) {
                runOnUiThread {
                    loading!!.dismiss()
                    showToast(msg)
                }
            }
        })
    }

    //今日已放弃订单数量
    private fun giveUpOrderTodayAgg() {
        // Reads maxNum, num and each reason's "codeCn" from the reply. A null body opens no
        // dialog, and a failed request still opens the dialog with no reasons and 0 and 0.
        loading?.show()
        val http = RxHttp(this)
        addLifecycle(http)

        val jsb: JsonObject = JsonObject().apply {
            addProperty("questionType", questionType)
            addProperty("serviceType", 0)
        }
        http.postWithJson("giveUpOrderTodayAgg", jsb, object : HttpResult<JsonObject>() {
            override fun OnSuccess(data: JsonObject?, msg: String) {
                loading?.dismiss()
                if (data != null) {
                    val maxNum = data["maxNum"].asInt
                    val num = data["num"].asInt
                    val reasonsArray = data.getAsJsonArray("reasons")
                    val reasons = ArrayList<String>()
                    for (i in 0 until reasonsArray.size()) {
                        val o = reasonsArray[i].asJsonObject
                        reasons.add(o["codeCn"].asString)
                    }

                    showGiveUpDialog(reasons, maxNum, num)
                }
            }

            override fun OnFail(code: Int, msg: String) {
                loading?.dismiss()
                showGiveUpDialog(ArrayList(), 0, 0)
            }
        })
    }

    //邀请确认订单完成
    private fun inviteServiceFinish() {
        // On success the tip shows for 1.5 s, the panel is rebuilt and a local card row is added.
        // If the status is still 1, service starts: a countdown of 1 h for a quick question or 12
        // h otherwise, state and myOrder.status set to 2, and order lists notified.
        loading!!.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val param: JsonObject = JsonObject().apply {
            addProperty("businessId", tradeId)
            addProperty("businessType", 1)
            addProperty("target", userId.toString())
            addProperty("fromChannel", 1)
        }

        http.postWithJson("inviteServiceFinish", param, object : HttpResult<Boolean>() {
            override fun OnSuccess(data: Boolean, msg: String) {
                loading!!.dismiss()
                tipDialog = QMUITipDialog.Builder(this@ConsultChat)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                        .setTipWord("确认完成邀请已发送")
                        .create()
                // The dismiss is only posted here. It runs 1.5 s later, after the show below.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).postDelayed({ tipDialog!!.dismiss() }, 1500)
                if (moreAdapter != null) {
                    initMoreData()
                    moreAdapter!!.notifyDataSetChanged()
                }
                tipDialog?.show()

                // This card lives only in the local list. getTradeDetail and getMsgById drop CARD
                // messages that come from the server.
                val chat = ChatBean().apply {
                    content = "已发送完成订单邀请，等待对方确认"
                    createTime = System.currentTimeMillis()
                    contentType = 0
                    messageType = MsgType.CARD
                    state = 1
                    role = 0
                    val msgId = if (getChats() == null || getChats()!!.size == 0) {
                        0L
                    } else {
                        getChats()!!.last().msgId + 1
                    }
                    this.msgId = msgId
                    isShowTime = addMagShowTime(createTime)
                }

                getChats()!!.add(chat)
                adapter!!.notifyItemInserted(getChats()!!.size - 1)
                findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)
                // Sets every row whose msgId is 0 to sent.
                updateSendState(0, 1)
                if (state == 1) {
                    val timeOut: Long
                    if (questionType == 0) {
                        // 60 * 60 * 1000 is 3,600,000 ms (1 h), and 12 h is 43,200,000 ms. Both
                        // fit in Int before they widen to Long.
                        timeOut = 60 * 60 * 1000
                    } else {
                        timeOut = 12 * 60 * 60 * 1000
                    }
                    setCloseTimer(timeOut)
                    findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)
                    state = 2 //服务中
                    // myOrder.status is changed as well, because initMoreData enables buttons by
                    // that field and not by state.
                    myOrder!!.status = 2
                    if (moreAdapter != null) {
                        initMoreData()
                        moreAdapter!!.notifyDataSetChanged()
                    } else {
                        initMore()
                    }
                    // Tells other screens that this trade moved on, passing 4 as the third value.
                    EventBus.getDefault().post(OrderEvent(3, tradeId, 4))
                }
            }

            override fun OnFail(code: Int, msg: String) {
                if (loading != null) {
                    loading!!.dismiss()
                }
                if (moreAdapter != null) {
                    initMoreData()
                    moreAdapter!!.notifyDataSetChanged()
                }
                showToast(msg)
                // A failure sets the rows with msgId 0 to state 2.
                updateSendState(0, 2)
            }
        })
    }

    //邀请服务评价
    private fun inviteServiceEvaluate() {
        // Same flow as inviteServiceFinish. The difference is that success also sets isFirst to
        // false, which blocks a second invitation through moreClick.
        loading!!.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val param: JsonObject = JsonObject().apply {
            addProperty("businessId", tradeId)
            addProperty("businessType", 1)
            addProperty("target", userId.toString())
            addProperty("fromChannel", 1)
        }

        http.postWithJson("inviteServiceEvaluate", param, object : HttpResult<Boolean>() {
            override fun OnSuccess(data: Boolean, msg: String) {
                isFirst = false
                loading!!.dismiss()
                tipDialog = QMUITipDialog.Builder(this@ConsultChat)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                        .setTipWord("服务评价邀请已发送")
                        .create()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).postDelayed({ tipDialog!!.dismiss() }, 1500)
                if (moreAdapter != null) {
                    initMoreData()
                    moreAdapter!!.notifyDataSetChanged()
                }
                tipDialog?.show()

                val chat = ChatBean().apply {
                    content = "已发送评价邀请，等待对方评价"
                    createTime = System.currentTimeMillis()
                    contentType = 0
                    messageType = MsgType.CARD
                    state = 1
                    role = 0
                    val msgId = if (getChats() == null || getChats()!!.size == 0) {
                        0L
                    } else {
                        getChats()!!.last().msgId + 1
                    }

                    this.msgId = msgId
                    isShowTime = addMagShowTime(createTime)
                }
                getChats()!!.add(chat)
                adapter!!.notifyItemInserted(getChats()!!.size - 1)
                findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)
                updateSendState(0, 1)
                if (state == 1) {
                    val timeOut: Long
                    if (questionType == 0) {
                        timeOut = 60 * 60 * 1000
                    } else {
                        timeOut = 12 * 60 * 60 * 1000
                    }
                    setCloseTimer(timeOut)
                    findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)
                    state = 2 //服务中
                    myOrder!!.status = 2
                    if (moreAdapter != null) {
                        initMoreData()
                        moreAdapter!!.notifyDataSetChanged()
                    } else {
                        initMore()
                    }
                    EventBus.getDefault().post(OrderEvent(3, tradeId, 4))
                }
            }

            override fun OnFail(code: Int, msg: String) {
                if (loading != null) {
                    loading!!.dismiss()
                }
                if (moreAdapter != null) {
                    initMoreData()
                    moreAdapter!!.notifyDataSetChanged()
                }
                showToast(msg)
                updateSendState(0, 2)
            }
        })
    }

    //回复客户
    private fun replyUser(sendTxt: String, msgId: Long, type: String) {
        // Posts one message from the lawyer (role 2) to the customer (role 1, userId) for this
        // trade. The payload is text, an uploaded image path or voice JSON, as type says.
        val http = RxHttp(this)
        addLifecycle(http)

        val param: JsonObject = JsonObject().apply {
            addProperty("businessId", tradeId)
            addProperty("payload", sendTxt)
            addProperty("businessType", 1)
            addProperty("fromChannel", 1)
            addProperty("messageType", type)
            addProperty("sender", lawyerId)
            addProperty("senderPlatformId", 2)
            addProperty("senderRole", 2)
            addProperty("target", userId.toString())
            addProperty("targetPlatformId", 2)
            addProperty("targetRole", 1)
        }

        http.postWithJson("sendMessage", param, object : HttpResult<Boolean>() {
            override fun OnSuccess(data: Boolean?, msg: String) {
                // When the server answers false, the row is marked as failed.
                if (data == false) {
                    runOnUiThread { updateSendState(msgId, 2) }
                    return
                }

                runOnUiThread {
                    updateSendState(msgId, 1)
                    // While the status is still 1, a successful send clears and reloads the whole
                    // order, so the status and serviceTimeOut are read again from "query".
                    if (state == 1) {
                        getChats()!!.clear()
                        getTradeDetail()
                        EventBus.getDefault().post(OrderEvent(3, tradeId, 4))
                    }
                }
            }

            override fun OnFail(code: Int, msg: String) {
                runOnUiThread {
                    if (loading != null) {
                        loading!!.dismiss()
                    }
                    showToast(msg)
                    updateSendState(msgId, 2)
                }

            }
        })
    }

    /**
     * Fetches the order and rebuilds the list in this order: the question row (and the transfer
     * row), the chat messages, then comment and complaint rows. It then sets questionType, state
     * and userId, builds the adapter, works out the time stamps and starts the countdown for
     * status 1 or 2. Callers clear the list first when they reload.
     */
    private fun getTradeDetail() {
        val http = RxHttp(this)
        addLifecycle(http)

        val param: JsonObject = JsonObject().apply {
            addProperty("questionSn", tradeId)
        }

        http.postWithJson("query", param, object : HttpResult<MyOrder>() {
            override fun OnSuccess(data: MyOrder?, msg: String) {

                if (data?.chat?.isNotEmpty() == true) {
                    // isReply is only ever set to true here.
                    isReply = true
                }

                showContent()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()

                // The rows that follow dereference myOrder, so it is stored before
                // initTradeQuestion runs.
                myOrder = data!!
                initTradeQuestion(false)

                data.chat!!.let {
                    if (it.size > 0) {
                        it.forEach { chat ->
                            if (chat.messageType != MsgType.SYSTEM && chat.messageType != MsgType.CARD) {
                                val chatBean = ChatBean().apply {
                                    contentType = chat.messageType.dealContentType()
                                    role = chat.senderRole
                                    content = chat.payload
                                    this.messageType = chat.messageType
                                    msgId = chat.id
                                    createTime = chat.addTime
                                }
                                getChats()!!.add(chatBean)
                            }
                        }
                    }
                }

                // questionType is set before state, because the state setter runs initWatcher's
                // title logic at once.
                questionType = data.questionType

                state = data.status
                userId = data.externalUserId
                adapter = ChatAdapter(getChats(), this@ConsultChat)

                // Time stamps are worked out over the whole list before the adapter is attached.
                dealMsgShowTime()
                findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
                findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(adapter!!.itemCount - 1)
                setTitle(if (questionType == 0) "图文快问" else "图文专问")

                if (state == 1 || state == 2) {
                    // serviceTimeOut is an absolute time in ms. Subtracting now gives the
                    // remaining time, which is zero or less when it has already passed.
                    setCloseTimer(myOrder!!.serviceTimeOut!! - System.currentTimeMillis())
                }

                // A status above 5 also turns input off.
                if (state > 5) {
                    setCanInput(false)
                }

                //用户评价
                if (data.isComment == true && !TextUtils.isEmpty(data.commentContent)) {
                    val comment = ChatBean().apply {
                        contentType = -1
                        role = 0
                        // Packs four fields with "-" as "text-speed-satisfaction-competence".
                        content = data.commentContent + "-" + data.speed + "-" + data.satisfaction + "-" + data.competence
                        createTime = data.commentTime!!
                    }

                    getChats()!!.add(comment)
                }

                //用户投诉
                if (data.complaintHandleResult in listOf(0, 1, 2)) {
                    // A complaint result of 0, 1 or 2 adds a complaint row (contentType -2).
                    val complaint = ChatBean().apply {
                        contentType = -2
                        role = 0
                        content = data.complaintContent
                        createTime = data.complaintTime!!
                    }
                    getChats()!!.add(complaint)

                    //处理投诉
                    if (data.complaintHandleResult in listOf(1, 2)) {
                        // A result of 1 adds a handling row marked 成功 (success), and 2 marks it 失败
                        // (failure), with contentType -3.
                        val handleCom = ChatBean().apply {
                            contentType = -3
                            role = 0
                            content = data.complaintContent
                            createTime = data.complaintHandleTime!!
                            complaintResult = if (data.complaintHandleResult == 1) {
                                "成功"
                            } else {
                                "失败"
                            }
                        }

                        getChats()!!.add(handleCom)
                    }
                }
            }

            override fun OnFail(code: Int, msg: String) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                // A failure tells order lists with OrderEvent(9) and shows the message on the
                // error layout.
                EventBus.getDefault().post(OrderEvent(9))
                setErrorViewTip(msg)
            }
        })
    }

    /**
     * Maps a server messageType to the contentType the rows use: IMAGE gives 2, VOICE gives 3, and
     * every other type gives 1 (text).
     */
    private fun String.dealContentType(): Int {
        return when (this) {
            MsgType.IMAGE -> 2
            MsgType.VOICE -> 3
            else -> 1
        }
    }

    //根据id获取消息
    private fun getMsgById(msgId: Long) {
        // This skips the fetch when the newest row already has this id. An empty list always
        // fetches.
        if (getChats()!!.lastOrNull()?.msgId == msgId) {
            return
        }
        val http = RxHttp(this)
        addLifecycle(http)
        val param: JsonObject = JsonObject().apply {
            addProperty("messageId", msgId)
            addProperty("businessId", tradeId)
            addProperty("businessType", 1)
        }

        http.postWithJson("getById", param, object : HttpResult<ChatMsgBean>() {
            override fun OnSuccess(data: ChatMsgBean?, msg: String) {
                if (data != null) {

                    // CARD and SYSTEM messages are not added, but a non-null reply still refreshes
                    // and scrolls the list.
                    if (data.messageType != MsgType.SYSTEM && data.messageType != MsgType.CARD) {
                        val chat = ChatBean().apply {
                            contentType = data.messageType.dealContentType()
                            role = data.senderRole
                            content = data.payload
                            messageType = data.messageType
                            this.msgId = data.id
                            createTime = System.currentTimeMillis()
                            // The row ends up with the server's addTime as its createTime.
                            createTime = data.addTime
                        }
                        getChats()!!.add(chat)
                    }

                    // The adapter is null until the first order load succeeds.
                    if (adapter != null) {
                        adapter!!.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(adapter!!.itemCount)
                    }
                }
            }

            override fun OnFail(code: Int, msg: String) {
                showToast(msg)
            }
        })
    }

    /**
     * Asks for the customer's contact data and dials only when a real number comes back. A
     * cancelled account, the "匿名" (anonymous) marker and an empty number each give their own
     * toast.
     */
    internal fun getUserInfo() {
        loading!!.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val param: JsonObject = JsonObject().apply {
            addProperty("userId", userId.toString())
            addProperty("tradeId", tradeId)
        }

        http.postWithJson("getPublicUser", param, object : HttpResult<ConsultUserBean>() {
            override fun OnSuccess(bean: ConsultUserBean?, msg: String) {
                runOnUiThread {
                    loading!!.dismiss()
                    val tellPhone = bean?.mobilePhone
                    // isCancellation is checked first, so a cancelled account never dials, even
                    // when a number is present.
                    if (true == bean!!.isCancellation) {
                        showToast("该用户已注销")
                    } else if (tellPhone != null && !TextUtils.isEmpty(tellPhone) && "匿名" != tellPhone) {
                        telPhoneNum = bean.mobilePhone
                        callMethod(telPhoneNum!!)
                    } else if ("匿名" == tellPhone) {
                        showToast("当事人未授权，您暂不能查看电话号码")
                    } else {
                        showToast("电话号码获取失败")
                    }
                }
            }

            override fun OnFail(code: Int, msg: String) {
                runOnUiThread {
                    loading!!.dismiss()
                    showToast("获取电话号码失败，请重试")
                }
            }
        })
    }

    /**
     * Builds the title-bar menu. Sizes go through dp2px, and the popup closes on an outside touch.
     */
    private fun initPopup() {
        pop = QMUIPopup(this, DensityUtil.dp2px(96f), DensityUtil.dp2px(80f))
                .arrow(true)
                .arrowSize(DensityUtil.dp2px(12f), DensityUtil.dp2px(6f))
                .bgColor(ContextCompat.getColor(this, R.color.white))
                .shadow(true)
                .offsetX(-95)
                .dismissIfOutsideTouch(true)

        val contentView = LayoutInflater.from(this).inflate(R.layout.popup_assitant, null)
        val feedback = contentView.findViewById<TextView>(R.id.assitant_explain)
        // The view with id assitant_record is labelled 服务说明 and opens the order rules page, while
        // assitant_explain is labelled 投诉反馈 and opens FeedBack with type 4.
        val explain = contentView.findViewById<TextView>(R.id.assitant_record)
        explain.text = "服务说明"
        feedback.text = "投诉反馈"

        explain.setOnClickListener {
            pop?.dismiss()
            MobclickAgent.onEvent(this, "OrderRuleClick")
            startActivity(Intent(this, ShowWebInfo::class.java)
                    .putExtra("title", "订单处理规则")
                    .putExtra("url", Config.ORDER_PROCESSING))

        }

        feedback.setOnClickListener {
            pop?.dismiss()
            startActivity(Intent(this, FeedBack::class.java).putExtra("type", 4))
        }

        pop?.view(contentView)
    }

    override fun bottomBtn() {

    }

    companion object {
        /**
         * One value for the whole process. It is set in initViews and by event 13, read by every
         * request in this class, and reachable from other classes as ConsultChat.tradeId.
         */
        var tradeId: String = ""
    }
}
