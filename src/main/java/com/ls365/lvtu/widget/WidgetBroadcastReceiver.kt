/*
 * Acts both as the home-screen widget provider and as a runtime screen-state receiver. The
 * system's enable, disable and update callbacks start or stop WidgetService and redraw each widget
 * through updateAppWidget. A tap arrives as CLICK_ACTION: it opens the router activity, redraws
 * the widgets and makes sure the service runs. The instance that WidgetService registers for
 * SCREEN_OFF and USER_PRESENT passes those events to a DealWithHandlerMessage callback set
 * beforehand, which pauses or resumes the service's refresh loop.
 */
package com.ls365.lvtu.widget

import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.RemoteViews

import com.alibaba.fastjson.JSONObject
import com.obtevia.utils.SharedPreferencesUtil
import com.ls365.lvtu.R

import java.io.Serializable

/**
 * Implementation of App Widget functionality.
 */
class WidgetBroadcastReceiver : AppWidgetProvider() {

    /**
     * Only WidgetService sets this, on the instance it registers. The SCREEN_OFF and USER_PRESENT
     * branches dereference it with !!, so setDealWithHandlerMessage must run before that instance
     * gets those actions.
     */
    private var mDealWithHandlerMessage: DealWithHandlerMessage? = null

    fun setDealWithHandlerMessage(dealWithHandlerMessage: DealWithHandlerMessage?) {
        mDealWithHandlerMessage = dealWithHandlerMessage
    }

    /**
     * Calls super first so AppWidgetProvider still sends widget broadcasts to onUpdate, onEnabled,
     * onDisabled and onDeleted. After that, the custom and screen-state actions are matched by
     * their action string.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        val action = intent?.action
        val pkgName = context?.packageName
        val remoteViews = RemoteViews(pkgName, R.layout.widget_broadcast_receiver)
        // Asserts that context is non-null, so every branch below uses it directly.
        val componentName = ComponentName(context!!,WidgetBroadcastReceiver::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)

        when (action) {

            "android.intent.action.SCREEN_OFF" -> {
                // Cancels the pending refresh so the widgets are not redrawn while the screen is
                // off.
                mDealWithHandlerMessage!!.stopHandlerPost()
            }

            WidgetService.ACTION_UPDATE_CONTENT -> {
                val bundle = intent?.extras
                if (bundle != null) {
                    bundle.getSerializable("widgetBean")
                }
            }

            "android.intent.action.USER_PRESENT" -> {
                // Resume after a short delay once the screen is unlocked
                Handler().postDelayed({
                    // Runs the refresh at once, which redraws the widgets and then reschedules
                    // itself every UPDATE_TIME.
                    mDealWithHandlerMessage!!.continueHandlerPost()
                },2000)
            }

            CLICK_ACTION -> {
                val uri = intent?.data
                if (uri != null) {
                    uri.schemeSpecificPart.toInt()
                }
                val intent2 = Intent()
                intent2.component =
                    ComponentName("com.ls365.lvtu", "com.ls365.lvtu.router.WeexRouterActivity")
                // "params" is a new empty JSONObject when Obtain returns its "" default for
                // loginToken, and null otherwise.
                intent2.putExtra(
                    "params",
                    (if (SharedPreferencesUtil.Obtain("loginToken", "") == "") JSONObject() else null) as Serializable?
                )
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // activity.
                intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent2)

                // Redraws every instance of this provider, which also binds the CLICK_ACTION
                // pending intent again, then makes sure the refresh service is alive.
                onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(componentName))
                startService(context)
            }

            else -> {}
        }
    }

    /**
     * Starts WidgetService only if ActivityManager does not already list it. From Android O it
     * must use startForegroundService, which requires the service to call startForeground
     * promptly, as onStartCommand does.
     */
    fun startService(context: Context){
        val ServiceName = WidgetService::class.java.name
        if (isServiceRunning(ServiceName, context)) {
            Log.d(TAG,"服务正在运行中")
        } else {
            Log.d(TAG,"桌面服务已经启动了，不再startService")
            val intent = Intent(context, WidgetService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    /**
     * Scans the running services for a class name equal to serviceName, and a null or empty list
     * counts as not running. From Android O, getRunningServices returns only the caller's own
     * services, which is enough for this check.
     */
    private fun isServiceRunning(serviceName: String, context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningServices = activityManager.getRunningServices(Integer.MAX_VALUE)
        var isRunning = false
        if (runningServices == null || runningServices.size == 0)
            return false
        for (info in runningServices) {
            if (serviceName == info.service.className) {
                isRunning = true
                break
            }
        }
        return isRunning
    }

    /**
     * WidgetService implements this to remove or re-post its refresh runnable when the screen
     * turns off or is unlocked.
     */
    interface DealWithHandlerMessage {
        fun continueHandlerPost()
        fun stopHandlerPost()
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {

        val views =
            RemoteViews(context.packageName, R.layout.widget_broadcast_receiver)
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            // updateAppWidget replaces each widget's whole RemoteViews with fresh text and the
            // click intent.
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Runs when the first widget of this provider is placed, and starts the refresh service.
     */
    override fun onEnabled(context: Context) {
        Log.d(TAG, "onEnabled")
        startService(context)
        super.onEnabled(context)
    }

    /**
     * Runs when the last widget is removed. Stopping the service ends its refresh loop and
     * unregisters its receiver in WidgetService.onDestroy.
     */
    override fun onDisabled(context: Context) {
        val serviceIntent = Intent(context, WidgetService::class.java)
        context.stopService(serviceIntent)
        super.onDisabled(context)
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray) {
        Log.d(TAG, "onDeleted")
        for (appWidgetId in appWidgetIds) {
            // idsSet holds Any, so each Int id is boxed, and removing an id that is not present
            // does nothing.
            idsSet.remove(appWidgetId)
        }
        super.onDeleted(context, appWidgetIds)
    }

    companion object {

        const val TAG = "WidgetBroadcastReceiver"

        private val idsSet = HashSet<Any>()
        /**
         * Action of the broadcast PendingIntent built in updateAppWidget, and matched in
         * onReceive.
         */
        const val CLICK_ACTION = "com.lvtu.CLICK_ACTION"
    }

}
