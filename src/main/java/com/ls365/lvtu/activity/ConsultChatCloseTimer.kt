/*
 * Counts down a consult chat's service window and refreshes the remaining-time label on each tick.
 * On expiry it changes the owning ConsultChat screen according to its state. In state 1 it hides
 * the order controls and input, appends a timeout message to the chat and posts an OrderEvent. In
 * any other state it hides the time-limit bar and shows the input bar with input disabled, then
 * moves the state to 3. Either way the chat's isTiemOut flag is set.
 */
package com.ls365.lvtu.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.ChatBean
import com.ls365.lvtu.event.OrderEvent
import com.ls365.lvtu.utils.DateUtil

import org.greenrobot.eventbus.EventBus

/**
 * The tick interval is fixed at 1000 ms, so the label updates about once a second until
 * millisInFuture runs out.
 */
class ConsultChatCloseTimer(millisInFuture: Long, private val consultChat: ConsultChat) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        consultChat.findViewById<TextView>(R.id.service_time).text = DateUtil.chatLongToString(millisUntilFinished)
    }

    override fun onFinish() {
        // Only state 1 takes the timeout-and-transfer branch; every other state goes to the else
        // branch.
        if (consultChat.state == 1) {
            consultChat.findViewById<ConstraintLayout>(R.id.cancel_order).visibility = View.GONE
            consultChat.findViewById<TextView>(R.id.service_time_end).visibility = View.GONE
            consultChat.findViewById<TextView>(R.id.service_time).visibility = View.GONE
            consultChat.findViewById<LinearLayout>(R.id.chat_edit).visibility = View.GONE

            val bean = ChatBean().apply {
                contentType = -4
                role = 0
                isAllowTransfer = true
                isTransferred = true
                isTiemOut = true
                isReply = false
            }
            // chats and adapter are force-unwrapped, so both must be set on ConsultChat before the
            // timer finishes; the new item is announced at the last index.
            consultChat.chats!!.add(bean)
            consultChat.adapter!!.notifyItemInserted(consultChat.chats!!.size - 1)
            consultChat.findViewById<TextView>(R.id.service_time_before).text = "超时未开启服务，订单已转派"
            EventBus.getDefault().post(OrderEvent(1))
        } else {
            consultChat.findViewById<ConstraintLayout>(R.id.time_limit).visibility = View.GONE
            // The more-options data is rebuilt only when its adapter already exists.
            if (consultChat.moreAdapter != null) {
                consultChat.initMoreData()
                consultChat.moreAdapter!!.notifyDataSetChanged()
            }
            consultChat.findViewById<LinearLayout>(R.id.chat_edit).visibility = View.VISIBLE
            consultChat.setCanInput(false)
            consultChat.state = 3
        }
        consultChat.isTiemOut = true
    }
}
