/*
 * Handles the service tip dialog's confirm action by dialing the stored phone number, or fetching
 * user info when no number is stored yet.
 */
package com.ls365.lvtu.activity

import com.ls365.lvtu.dialog.ServiceTipDialog

class ConsultChatMoreClickCallback(private val consultChat: ConsultChat) : ServiceTipDialog.myCallBack {
    override fun know() {
        val telNum = consultChat.telPhoneNum
        if (telNum.isNullOrEmpty()) {
            consultChat.getUserInfo()
        } else {
            consultChat.callMethod(telNum)
        }
    }
}
