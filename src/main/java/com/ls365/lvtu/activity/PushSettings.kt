/*
 * Shows whether the system lets this app post notifications and opens the system setting when
 * tapped.
 */
package com.ls365.lvtu.activity

import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.utils.PermissionCheckUtils

/**
 * 消息推送：显示通知权限是否开启，点击去系统设置开启
 */
class PushSettings : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_push_settings

    override fun initViews() {
        setBack()
        setTitle("消息推送")
    }

    override fun setViewClick() {
        // The activity itself is the listener; onClick filters by view id.
        findViewById<View>(R.id.ll_notify).setOnClickListener(this)
    }

    /**
     * Read again on every resume, so coming back from the system settings screen shows the changed
     * state.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_notify_state).text =
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) "已开启" else "未开启"
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ll_notify) PermissionCheckUtils.toNotifySetting(this)
    }
}
