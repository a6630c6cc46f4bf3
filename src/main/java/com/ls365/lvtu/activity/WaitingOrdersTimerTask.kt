/*
 * On each timer run, sends the chat's start-time handler a message holding the current time in
 * milliseconds minus the first order's createTime.
 */
package com.ls365.lvtu.activity

import android.os.Message
import com.ls365.lvtu.newBean.AssistantOrder
import java.util.TimerTask

/**
 * 把距第一个订单创建时间已过去的毫秒数发给计时handler
 */
class WaitingOrdersTimerTask(private val resultData: List<AssistantOrder>, private val chat: LocalConsultChat) : TimerTask() {
    override fun run() {
        val msg = Message()
        // resultData must be non-empty, since index 0 is read on every run.
        msg.obj = System.currentTimeMillis() - resultData[0].createTime
        chat.getStartTimehandler().sendMessage(msg)
    }
}
