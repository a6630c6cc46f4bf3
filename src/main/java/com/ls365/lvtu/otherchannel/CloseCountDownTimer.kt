/*
 * Counts down once per second for a chat screen and writes the remaining time into a text view.
 * When time runs out, it closes the time-limited section, locks input, sets the chat state to 5
 * and posts an event. It reads and writes the chat's state, views and more-options adapter
 * directly, so the chat must already have those views in its layout.
 */
package com.ls365.lvtu.otherchannel

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ls365.lvtu.R
import com.ls365.lvtu.event.CooperationOrderEvent
import com.ls365.lvtu.utils.DateUtil

import org.greenrobot.eventbus.EventBus

class CloseCountDownTimer(
    millisInFuture: Long,
    private val chat: OtherConsultChat
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // In states 5, 6, 8 or 9 the timer is not cancelled. Each tick hides the banner again and
        // rebuilds the more-options data, so this work repeats every second until the timer
        // finishes.
        if (chat.state == 5 || chat.state == 6 || chat.state == 8 || chat.state == 9) {
            chat.findViewById<ConstraintLayout>(R.id.time_limit_cooper).visibility = View.GONE
            if (chat.moreAdapter != null) {
                chat.initMoreData()
                chat.moreAdapter!!.notifyDataSetChanged()
            }
        } else {
            chat.findViewById<TextView>(R.id.service_time_cooper).text =
                DateUtil.chatLongToString(millisUntilFinished)
        }
    }

    override fun onFinish() {
        chat.findViewById<ConstraintLayout>(R.id.time_limit_cooper).visibility = View.GONE
        if (chat.moreAdapter != null) {
            chat.initMoreData()
            chat.moreAdapter!!.notifyDataSetChanged()
        }
        // The input bar is hidden for telephone chats and shown otherwise, but setCanInput(false)
        // below runs in both cases.
        chat.findViewById<LinearLayout>(R.id.chat_edit).visibility =
            if (chat.isTel) View.GONE else View.VISIBLE
        chat.setCanInput(false)
        chat.state = 5
        // Subscribers receive CooperationOrderEvent with code 6 after the chat state has already
        // been set to 5.
        EventBus.getDefault().post(CooperationOrderEvent(6))
    }
}
