package com.ls365.lvtu.Receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ls365.lvtu.event.RedPaperEvent
import org.greenrobot.eventbus.EventBus

/**
 * Each minute tick or clock change asks Home to check the red-packet time windows again, so a
 * window that opens while the app is in use shows its dialog.
 */
class TimeChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        EventBus.getDefault().post(RedPaperEvent())
    }

    companion object {
        private var receiver: TimeChangeReceiver? = null

        fun registerReceiver(context: Context) {
            if (receiver != null) return
            val filter = IntentFilter(Intent.ACTION_TIME_TICK)
            filter.addAction(Intent.ACTION_TIME_CHANGED)
            receiver = TimeChangeReceiver()
            context.applicationContext.registerReceiver(receiver, filter)
        }

        fun unRegisterReceiver(context: Context) {
            receiver?.let { context.applicationContext.unregisterReceiver(it) }
            receiver = null
        }
    }
}
