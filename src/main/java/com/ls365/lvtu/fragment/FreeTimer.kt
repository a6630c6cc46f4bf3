package com.ls365.lvtu.fragment

import android.os.CountDownTimer
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.utils.DateUtil

/**
 * Counts down in one-second ticks, writing the formatted remaining time into the free_time view of
 * News, and calls freeHide when the countdown finishes.
 */
class FreeTimer(millisInFuture: Long, private val news: News) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        news.view!!.findViewById<TextView>(R.id.free_time).text = DateUtil.longToString(millisUntilFinished)
    }

    override fun onFinish() {
        news.freeHide()
    }

}
