/*
 * Moves the process into the foreground on each start and shows a low-importance ongoing
 * notification; binding returns no interface.
 */
package com.ls365.lvtu.Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.ls365.lvtu.R

/** Runs in the foreground while a chat voice message records or plays. */
class StartService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Android 8.0 and later need a channel, and creating it again with the same id has no
        // further effect, so repeating this on every start does no harm.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel("LTvoice", "语音", NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(this, "LTvoice")
        } else {
            Notification.Builder(this)
        }
        builder.setSmallIcon(R.mipmap.push_small).setContentTitle(getString(R.string.app_name)).setContentText("语音使用中")
        // A fixed id of 1 means a repeated start replaces the same notification instead of adding
        // another.
        startForeground(1, builder.build())
        // The system does not recreate the service if its process is killed.
        return START_NOT_STICKY
    }
}
