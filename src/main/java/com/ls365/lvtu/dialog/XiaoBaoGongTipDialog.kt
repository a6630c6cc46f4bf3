/*
 * Cancel only dismisses; go dismisses and starts PlatformWeb with a url extra made of
 * Config.XBG_URL plus the forecast query.
 */
package com.ls365.lvtu.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.PlatformWeb
import com.ls365.lvtu.global.Config

/** Tip shown before sentencing forecast while trial uses remain; "go" opens the forecast page. */
class XiaoBaoGongTipDialog(private val activity: Activity) : Dialog(activity, R.style.dialog_dark) {
    init {
        setContentView(R.layout.dialog_xiaobaogong_tip)
        findViewById<View>(R.id.xbg_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.xbg_go).setOnClickListener {
            dismiss()
            // Started from the activity passed to the constructor, so the page joins that
            // activity's task.
            activity.startActivity(Intent(activity, PlatformWeb::class.java).putExtra("url", Config.XBG_URL + "?type=forecast"))
        }
    }
}
