/*
 * onCreate builds a self-rescheduling runnable on a main-thread handler, registers a
 * WidgetBroadcastReceiver whose callback removes or re-posts that runnable, and posts it once.
 * onStartCommand moves the service to the foreground with a low-importance notification. onDestroy
 * removes the runnable and unregisters the receiver, so the loop lasts exactly as long as the
 * service.
 */
package com.ls365.lvtu.widget

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import com.ls365.lvtu.R

/**
 * Keeps the widgets refreshed every UPDATE_TIME while the screen is on: its receiver stops the
 * refresh on SCREEN_OFF and resumes it on USER_PRESENT.
 */
class WidgetService : Service() {

    private var mRunnable: Runnable? = null
    private var mContext: Context? = null
    private var mWidgetBroadcastReceiver: WidgetBroadcastReceiver? = null
    /**
     * Bound to the main looper, so the runnable and the pause and resume callbacks all run on one
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        mContext = this
        // Redraws every widget of the provider, then schedules itself again. Only removeCallbacks
        // on this runnable ends the chain.
        mRunnable = Runnable {
            val manager = AppWidgetManager.getInstance(this)
            for (id in manager.getAppWidgetIds(ComponentName(this, WidgetBroadcastReceiver::class.java))) {
                updateAppWidget(this, manager, id)
            }
            handler.postDelayed(mRunnable!!, UPDATE_TIME.toLong())
        }
        mWidgetBroadcastReceiver = WidgetBroadcastReceiver().apply {
            setDealWithHandlerMessage(object : WidgetBroadcastReceiver.DealWithHandlerMessage {
                override fun continueHandlerPost() {
                    // Removing first keeps a single chain. Posting while a delayed run is still
                    // pending would start a second chain and double the refreshes.
                    handler.removeCallbacks(mRunnable!!)
                    handler.post(mRunnable!!)
                }

                override fun stopHandlerPost() {
                    handler.removeCallbacks(mRunnable!!)
                }
            })
        }
        // SCREEN_OFF reaches only receivers registered at runtime, so this instance is registered
        // with its filter here.
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        registerReceiver(mWidgetBroadcastReceiver, filter)
        // The first refresh runs right away, and later ones follow from the runnable's own
        // postDelayed.
        handler.post(mRunnable!!)
    }

    /** Started with startForegroundService, so it must show its notification at once. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // From O a notification needs a channel. Creating a channel whose id already exists makes
        // no duplicate, so repeated start commands reuse it.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(mNotificationId, mNotificationName, NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(this, mNotificationId)
        } else {
            Notification.Builder(this)
        }
        builder.setSmallIcon(R.mipmap.push_small).setContentTitle(mNotificationName)
        // Each start command calls this with id 2, which keeps a single notification in place.
        startForeground(2, builder.build())
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY
    }

    override fun onDestroy() {
        // Stops the loop before unregistering, so no refresh fires once the service is gone.
        handler.removeCallbacks(mRunnable!!)
        unregisterReceiver(mWidgetBroadcastReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder {
        TODO("Not yet implemented")
    }


    companion object {
        const val ACTION_UPDATE_CONTENT = "com.lvtu.UPDATE_CONTENT"
        const val HTTP_REQUEST_ERROR = 11

        /**
         * 2 * 60 * 1000 = 120000 ms, which is two minutes, converted to Long for postDelayed.
         */
        const val UPDATE_TIME: Int = 2 * 60 * 1000
        const val mNotificationId = "lvtuWidget"
        const val mNotificationName = "律图桌面接单小组件"
    }

}
