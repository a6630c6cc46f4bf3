/*
 * Shows a local consultation chat in a RecyclerView, picking a row layout per Reply: rating
 * comment, user or question message, lawyer message, tip line or phone-authorisation card.
 * getItemViewType derives the type from each Reply, onCreateViewHolder inflates the matching
 * layout and onBindViewHolder passes the item to one deal method per type. Actions leave the
 * adapter three ways: long-press copies text to the clipboard, the resend button posts a
 * LocalChatEvent on the default EventBus, and the phone card's button calls the btnCallBack given
 * to setCallBack. The tip row's text view is kept in tvTime so setTimeText can change it after
 * binding.
 */
package com.ls365.lvtu.adapter

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.Comment
import com.ls365.lvtu.bean.Reply
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.event.LocalChatEvent
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.LoadImageUtils
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.StringUtils
import com.ls365.lvtu.utils.ToastUtil
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

import org.greenrobot.eventbus.EventBus

class
LocalChatAdapter(var chats: List<Reply>?, var context: Context?): RecyclerView.Adapter<BaseRecyclerHolder>() {
    // Text view of the most recently bound tip row; null until a tip row has been bound.
    private var tvTime: AppCompatTextView? = null
    // Shown above user messages only when it is non-null and non-empty.
    private var userName: String? =""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerHolder {
        // -1 comment, 1 user, 2 lawyer, 3 local tip, 4 ask lawyer, 5 telephone state
        var view = when (viewType) {
            -1 -> LayoutInflater.from(context).inflate(R.layout.client_evaluate, parent, false)
            1 -> LayoutInflater.from(context).inflate(R.layout.client_text2, parent, false)//用户
            2 -> LayoutInflater.from(context).inflate(R.layout.service_text, parent, false)//律师
            3 -> LayoutInflater.from(context).inflate(R.layout.client_local_reply_tip, parent, false)
            // Type 4 shares the user-message layout; only its avatar differs, and that is set at
            // bind time.
            4 -> LayoutInflater.from(context).inflate(R.layout.client_text2, parent, false)
            5 -> LayoutInflater.from(context).inflate(R.layout.client_local_tel_state, parent, false)

            else -> LayoutInflater.from(context).inflate(R.layout.empty_msg, parent, false)
        }
        return BaseRecyclerHolder.getBaseRecyclerHolder(view, 6, context)
    }

    override fun onBindViewHolder(holder: BaseRecyclerHolder, position: Int) {
        // Dispatch uses the same getItemViewType as creation, so each deal method finds the views
        // of the layout it expects; unknown types bind nothing and show the empty layout.
        when (getItemViewType(position)) {
            2 -> dealLawyerMsg(holder, chats!![position])
            1 -> dealUserMsg(holder, chats!![position])
            -1 -> dealComment(holder, chats!![position])
            3 -> dealTipMsg(holder, chats!![position])
            5 -> dealTel(holder, chats!![position])
            4->{
                dealUserMsg(holder,chats!![position])
                (holder.getView<View>(R.id.client_text_head) as QMUIRadiusImageView).setImageResource(R.mipmap.qahead)
            }
        }
        // Only the first row gets a top margin of 15; the others are reset to 0 because a recycled
        // holder may have been the first row before.
        if (position == 0) {
            holder.setMarginTop(15)
        } else {
            holder.setMarginTop(0)
        }

    }

    private fun dealTipMsg(holder: BaseRecyclerHolder, tips: Reply) {
        // Storing the view lets a later setTimeText call update this row without a rebind; a newer
        // tip row replaces it.
        tvTime = holder.getView<View>(R.id.client_local_tips) as AppCompatTextView?
        tvTime?.text=tips.content
    }
    // Does nothing if no tip row has been bound yet.
    public fun setTimeText(context: String?){
        tvTime?.text=context
    }

    override fun getItemViewType(position: Int): Int {
        var chat = chats!![position]
        // Destructures the second and fourth components of the Reply. A negative type is used as
        // the view type itself; otherwise intType decides. For example, type -1 gives the comment
        // row, and type 0 with intType 2 gives a lawyer row.
        var (_, type: Int, _, intType:Int) = chat
        return if (type >= 0) intType else type
    }

    // A null chats list throws here, and every bind and type lookup also assumes a non-null list.
    override fun getItemCount(): Int = chats!!.size

    //显示评价
    private fun dealComment(holder: BaseRecyclerHolder, chat: Reply) {
        holder.getView<View>(R.id.client_evaluate_time).visibility = View.GONE
        // Reset to visible because a recycled holder may have been hidden by an earlier parse
        // failure below.
        holder.itemView.visibility = View.VISIBLE
        try {
            val comment = Gson().fromJson<Comment>(chat.content, object : TypeToken<Comment?>() {}.type)
            // Component order matters: the first goes to the specialty bar, the third to attitude
            // and the fourth to speed.
            val (q: Int, content: String, s: Int, s1: Int) = comment
            holder.setText(R.id.client_evaluate_content, content)
            (holder.getView<View>(R.id.client_evaluate_attitude) as SimpleRatingBar).rating=s.toFloat()
            (holder.getView<View>(R.id.client_evaluate_specialty) as SimpleRatingBar).rating=q.toFloat()
            (holder.getView<View>(R.id.client_evaluate_speed) as SimpleRatingBar).rating=s1.toFloat()
        } catch (e: Exception) {
            // Content that is not valid Comment JSON hides the whole row rather than showing
            // partial ratings.
            holder.itemView.visibility = View.GONE
        }

    }
    private fun dealTel(holder: BaseRecyclerHolder, tel: Reply){
        Log.e("TAG", "dealTel" + tel.content )
        try {
            var title = holder.getView<AppCompatTextView>(R.id.client_local_title)
            var msgTips = holder.getView<AppCompatTextView>(R.id.client_tel_tips)
            var btnName = holder.getView<TextView>(R.id.apply_tel_btn)
            // White is set first because the "3" branch greys the text and the holder may be
            // reused for another state.
            btnName.setTextColor(Color.parseColor("#FFFFFF"))
            var imgState = holder.getView<ImageView>(R.id.img_state)
            var icon_tel_img = holder.getView<ImageView>(R.id.icon_tel_img)
            var btn_phone= holder.getView<QMUIRelativeLayout>(R.id.rel_btn_phone)
            // The click hands this Reply to the callback if one is set; with none set it is
            // ignored.
            btn_phone.setOnClickListener {
                callback?.clickBtn(tel)
            }
            // Content carries the authorisation state as a string: "0" and "1" both show the
            // waiting card, "2" the granted card and "3" the refused card. Any other value leaves
            // the views as a previous bind left them.
            when(tel.content){
                "3" -> {
                    icon_tel_img.setImageResource(R.mipmap.tel_refuse)
                    title.text = "用户拒绝授权"
                    msgTips.text = "抱歉，用户拒绝授权电话，您可继续在线解答。"
                    btnName.text = "拨打电话"
                    btnName.setTextColor(Color.parseColor("#C5CAD5"))
                    imgState.visibility = View.VISIBLE
                    imgState.setImageResource(R.mipmap.tel_phone)
                    btn_phone.setBackgroundColor(Color.parseColor("#F7F8FA"))
                }
                "1" ->{
                    icon_tel_img.setImageResource(R.mipmap.tel_apply)
                    title.text = "申请授权电话"
                    msgTips.text = "等待用户授权电话，若用户授权成功，您可通过电话联系用户。"
                    btnName.text = "等待用户授权"
                    imgState.visibility=View.GONE
                    btn_phone.setBackgroundColor(Color.parseColor("#ffc2ebe5"))
                }
                "2" -> {
                    icon_tel_img.setImageResource(R.mipmap.tel_success)
                    title.text = "用户同意授权"
                    imgState.visibility = View.VISIBLE
                    // For a granted phone, replyId 1 shows a call button with a white phone icon;
                    // any other replyId shows a claim button with a lock icon.
                    if (tel.replyId==1){
                        btnName.text = "拨打电话"
                        msgTips.text = "用户授权成功，请及时向用户致电解答。"
                        imgState.setImageResource(R.mipmap.tel_white)
                    }else{
                        btnName.text = "立即认领"
                        msgTips.text = "用户授权成功，认领后可电话联系用户。"
                        imgState.setImageResource(R.mipmap.icon_lock)
                    }
                    btn_phone.setBackgroundColor(Color.parseColor("#0EB298"))

                }
                "0" ->{
                    icon_tel_img.setImageResource(R.mipmap.tel_apply)
                    title.text = "申请授权电话"
                    msgTips.text = "等待用户授权电话，若用户授权成功，您可通过电话联系用户。"
                    btnName.text = "等待用户授权"
                    imgState.visibility=View.GONE
                    btn_phone.setBackgroundColor(Color.parseColor("#ffc2ebe5"))
                }
            }

        } catch (e: Exception) {
            // Any exception while binding the card hides the row.
            holder.itemView.visibility = View.GONE
        }
    }
    private fun dealUserMsg(holder: BaseRecyclerHolder, chat: Reply) {
        val contentView = holder.getView<View>(R.id.client_text_content) as TextView
        val tvDate = holder.getView<View>(R.id.client_text_time) as TextView
        val tvTopTip = holder.getView<View>(R.id.client_text_top) as TextView
        val lineView = holder.getView<View>(R.id.client_line)
        tvDate.visibility = if (chat.isShowTime) View.VISIBLE else View.GONE
        var userNameTextView = holder.getView<TextView>(R.id.user_name)
        if (userName!=null){
            if (userName!!.isNotEmpty()) {
                userNameTextView.visibility = View.VISIBLE
                userNameTextView.text = userName
            }else{
                userNameTextView.visibility = View.GONE
            }
        }else{
            userNameTextView.visibility = View.GONE
        }
        if (chat.isShowTime) {
            tvDate.text = DateUtil.convertTimeToFormat(chat.replyTime)
        }
        // replayCount 0 labels the original question and 1 to 3 the numbered free follow-ups, each
        // with a divider; counts of 4 or more hide both label and divider.
        if (chat.replayCount < 4) {
            tvTopTip.visibility = View.VISIBLE
            lineView.visibility = View.VISIBLE
            when (chat.replayCount) {
                0->tvTopTip.text="原问题"
                1->tvTopTip.text="第1次免费提问"
                2->tvTopTip.text="第2次免费提问"
                3->tvTopTip.text="第3次免费提问"
            }
        } else {
            lineView.visibility = View.GONE
            tvTopTip.visibility = View.GONE
        }
        contentView.text = chat.content
        // Long-press copies the current text to the clipboard and shows a toast; returning false
        // leaves the long click unconsumed.
        contentView.setOnLongClickListener {
            val cmb = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = contentView.text
            ToastUtil.setToast(context, "已复制")
            false
        }
    }

    private fun dealLawyerMsg(holder: BaseRecyclerHolder, chat: Reply) {
        val contentView = holder.getView<View>(R.id.service_text_content) as TextView
        val tvDate = holder.getView<View>(R.id.service_text_time) as TextView
        tvDate.visibility = if (chat.isShowTime) View.VISIBLE else View.GONE
        if (chat.isShowTime) {
            tvDate.text = DateUtil.convertTimeToFormat(chat.replyTime)
        }
        contentView.text = chat.content
        // The lawyer avatar URL is read from stored preferences under "headUrl"; when it is empty,
        // no image load is started.
        val urlHead = SpUtil.Obtain(context,"headUrl","").toString()

        if (!StringUtils.isEmpty(urlHead)){
            LoadImageUtils(context!!).loadImage(holder.getView<View>(R.id.service_text_head) as ImageView?,urlHead,R.mipmap.ask_icon_lawyer_avatar
            )
        }

        //待发送与发送成功
        val resend = holder.getView<View>(R.id.service_text_resend)
        val loading = holder.getView<View>(R.id.service_text_load)
        MessageState(loading, resend, chat)
        contentView.setOnLongClickListener {
            val cmb = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = contentView.text
            ToastUtil.setToast(context, "已复制")
            false
        }
    }

    // msgState: -1 failed, 0 sent, 1 sending
    private fun MessageState(load: View, resend: View, chat: Reply) {
        // States other than -1, 0 and 1 leave both views untouched.
        when (chat.msgState) {
            -1 -> {
                load.visibility = View.GONE
                resend.visibility = View.VISIBLE
                reSend(load, resend, chat)
            }

            0 -> {
                load.visibility = View.GONE
                resend.visibility = View.GONE
            }

            1 -> {
                load.visibility = View.VISIBLE
                resend.visibility = View.GONE
            }
        }
    }

    private fun reSend(load: View, resend: View, chat: Reply) {
        // Each click posts a LocalChatEvent with code 1 plus the reply's id and content; the
        // adapter itself does not change msgState or the spinner.
        resend.setOnClickListener { view: View ->
            EventBus.getDefault().post(
            LocalChatEvent(1, chat.replyId,chat.content)
            )
        }
    }
    // Implemented by the host to handle the phone card's button, which receives the Reply bound to
    // that card.
    interface  btnCallBack{
        fun clickBtn(bean: Reply)
    }
    // Null until setCallBack is called; each later call replaces it.
    private var callback:LocalChatAdapter.btnCallBack?=null
    /**
     * 設置回調
     */
    public fun setCallBack(call: LocalChatAdapter.btnCallBack){
        callback=call
    }
}
