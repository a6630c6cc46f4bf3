/*
 * Counts down once per second in one of two modes chosen by type, updating a chat screen. Type 1
 * writes the remaining time in red ahead of a fixed call notice, then hides the call-start panel
 * at the end. Type 2 passes the formatted time to the chat list adapter. When it ends, it removes
 * the countdown messages, closes the time-limited section, locks input and sets the chat state to
 * 5.
 */
package com.ls365.lvtu.otherchannel

import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ls365.lvtu.R
import com.ls365.lvtu.utils.DateUtil
import com.qmuiteam.qmui.layout.QMUILinearLayout

class TypedCountDownTimer(
    millisInFuture: Long,
    private val type: Int,
    private val chat: OtherConsultChat
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // Any type other than 1 or 2 makes both onTick and onFinish do nothing.
        if (type == 1) {
            chat.findViewById<TextView>(R.id.call_star_content).text =
                Html.fromHtml(
                    "<font color='#CF2243'>${DateUtil.chatLongToString(millisUntilFinished)}</font>" +
                        " 后关闭，用户可在接单后48小时内发起30分钟电话沟通，你也可直接拨打用户电话(虚拟号)。"
                )
        } else if (type == 2 && chat.adapter != null) {
            // Skipped silently while the chat adapter is null, so early ticks are dropped instead
            // of queued.
            chat.adapter!!.setsTr(DateUtil.chatLongToString(millisUntilFinished))
        }
    }

    override fun onFinish() {
        if (type == 1) {
            chat.findViewById<QMUILinearLayout>(R.id.call_phone_start).visibility = View.GONE
        } else if (type == 2) {
            // Drops every message whose contentType is 1032. chats is dereferenced with !!, so it
            // must be non-null by the time the timer ends.
            chat.chats!!.removeAll(chat.chats!!.filter { it.contentType == 1032 })
            chat.adapter?.notifyDataSetChanged()
            chat.findViewById<ConstraintLayout>(R.id.time_limit_cooper).visibility = View.GONE
            if (chat.moreAdapter != null) {
                chat.initMoreData()
                chat.moreAdapter!!.notifyDataSetChanged()
            }
            // Hidden for telephone chats and shown otherwise, while setCanInput(false) below
            // disables input either way.
            chat.findViewById<LinearLayout>(R.id.chat_edit).visibility =
                if (chat.isTel) View.GONE else View.VISIBLE
            chat.setCanInput(false)
            chat.state = 5
        }
    }
}
