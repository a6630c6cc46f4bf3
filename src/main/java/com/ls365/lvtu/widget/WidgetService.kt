package com.ls365.lvtu.widget

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

class WidgetService : Service() {

    private var mRunnable: Runnable? = null
    private var mContext: Context? = null
    private var mWidgetBroadcastReceiver: WidgetBroadcastReceiver? = null

    override fun onBind(intent: Intent?): IBinder {
        TODO("Not yet implemented")
    }


    companion object {
        /**
         * Action the receiver matches to read the "widgetBean" extra.
         */
        const val ACTION_UPDATE_CONTENT = "com.lvtu.UPDATE_CONTENT"
        const val HTTP_REQUEST_ERROR = 11

        /**
         * Two minutes in milliseconds: 2 × 60 × 1000 = 120000.
         */
        const val UPDATE_TIME: Int = 2 * 60 * 1000
        const val mNotificationId = "lvtuWidget"
        const val mNotificationName = "律图桌面接单小组件"
    }

}
