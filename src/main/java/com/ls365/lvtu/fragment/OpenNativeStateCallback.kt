/*
 * Stores the outcome of the nationwide-service prompt under nativeCloseTime. Closing the prompt
 * stores the current time, while accepting it or choosing not to be reminded stores 0. Accepting
 * also closes the dialog and enables nationwide receiving with the value 1.
 */
package com.ls365.lvtu.fragment

import com.ls365.lvtu.dialog.OpenServiceSetDialog
import com.ls365.lvtu.utils.SpUtil

class OpenNativeStateCallback(private val dialog: OpenServiceSetDialog?, private val news: News) :
    OpenServiceSetDialog.ClickCallback {
    override fun submit() {
        SpUtil.Save("nativeCloseTime", 0L)
        dialog?.dismiss()
        news.setLawyerReceiveOrderNationwide(1)
    }

    override fun close() {
        SpUtil.Save("nativeCloseTime", System.currentTimeMillis())
    }

    override fun recentNoRemind() {
        SpUtil.Save("nativeCloseTime", 0L)
    }

}
