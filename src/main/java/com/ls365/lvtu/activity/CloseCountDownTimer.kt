/*
 * Counts down with one-second ticks, rewriting the chat adapter's time text on each tick while
 * contact is allowed, and removing the chat list's second entry when the countdown ends.
 */
package com.ls365.lvtu.activity

import android.os.CountDownTimer
import com.ls365.lvtu.utils.DateUtil

/**
 * 每秒刷新剩余时间提示的倒计时
 */
class CloseCountDownTimer(millisInFuture: Long, private val chat: LocalConsultChat) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        if (chat.chatInfo!!.canContact) {
            if (chat.chatAdapter != null) {
                chat.chatAdapter!!.setTimeText("${DateUtil.chatLongToString(millisUntilFinished)}后 将开放至所有律师查看 \n您的解答对当事人很重要，请认真回复")
            }
        }
    }

    override fun onFinish() { //倒计时结束  移除第二条消息并刷新adapter
        // The same index is removed from the data and the adapter, so the shown list stays in step
        // with chatData.
        chat.chatData?.removeAt(1)
        chat.chatAdapter?.notifyItemRemoved(1)
    }
}
