/*
 * Sends the user back to the login screen after being logged out elsewhere. notShowDialog acts
 * only when a stored login token is non-empty, hopping onto the UI thread of the newest activity
 * in eeui's list to call reboot. reboot takes the first activity in that list, unbinds push,
 * clears login data through LoginUtil, starts Login with extra "type" = 1, then calls
 * ActivityManagerUtil.destroyOtherActivity with Login's class name. getFirstWeexPage returns the
 * page URL of the first activity when it is a PageActivity.
 */
package com.ls365.lvtu.utils

import android.app.Activity
import android.content.Intent

import app.eeui.framework.activity.PageActivity
import app.eeui.framework.extend.module.eeui

import com.ls365.lvtu.activity.Login
import com.ls365.lvtu.base.BaseApplication

class OfflineUtil {

    companion object {

        //已登录时不弹下线提示，直接跳转到登录页
        fun notShowDialog() {
            // 已登录
            if ((SpUtil.Obtain(BaseApplication.context, "loginToken", "") as String).isNotEmpty()) {
                if (eeui.getActivityList()
                        .isNotEmpty()
                ) {
                    // The newest activity is used only to reach the UI thread; reboot itself works
                    // on the first activity.
                    val activty = eeui.getActivityList().last()
                    val activity = activty as Activity
                    activity.runOnUiThread {
                        reboot()
                    }
                }
            }
        }

        //被踢下线后直接跳转到login页面
        fun reboot() {
            val activity: Activity? = app.eeui.framework.ui.eeui.getActivityList()?.get(0)
            activity?.let {
                LoginUtil.unBindPush(it)
                LoginUtil.clearData(it)
                it.startActivity(
                    Intent(
                        it,
                        Login::class.java
                    ).putExtra("type", 1)
                )
                // Called after Login has been started, with Login's class name.
                ActivityManagerUtil.destroyOtherActivity(Login::class.java.name)
            }
        }

        fun getFirstWeexPage(): String {
            // Stays empty when the first activity is not a PageActivity.
            var url = ""
            val activity = app.eeui.framework.ui.eeui.getActivityList().first() as Activity
            if (activity is PageActivity) {
                url = (activity).pageInfo.url
            }
            return url
        }
    }


}
