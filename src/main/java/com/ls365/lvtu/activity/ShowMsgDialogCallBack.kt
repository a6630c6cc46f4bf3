/*
 * When the dialog's acknowledge callback fires, this calls the chat's phone number directly, and
 * does nothing if it is empty.
 */
package com.ls365.lvtu.activity

import android.text.TextUtils
import com.ls365.lvtu.dialog.ServiceTipDialog

/**
 * 点击了 我知道了 后拨打电话
 */
class ShowMsgDialogCallBack(private val chat: LocalConsultChat) : ServiceTipDialog.myCallBack {
    override fun know() {
        if (!TextUtils.isEmpty(chat.chatInfo!!.phone)) {
            chat.callMethod(chat.chatInfo!!.phone)
        }
    }
}
