/*
 * When the tip dialog's confirm callback fires, this opens a call dialog with the chat's phone
 * number, or shows a toast if that number is empty.
 */
package com.ls365.lvtu.activity

import android.text.TextUtils
import com.ls365.lvtu.dialog.CallDialog
import com.ls365.lvtu.dialog.ServiceTipDialog

/**
 * 确认后弹出拨号框，号码为空时提示
 */
class ClickBtnCallBack(private val chat: LocalConsultChat) : ServiceTipDialog.myCallBack {
    override fun know() {
        if (!TextUtils.isEmpty(chat.chatInfo!!.phone)) {
            CallDialog(chat, chat.chatInfo!!.phone ?: "").showDialog()
        } else {
            chat.showToast("电话号码为空")
        }
    }
}
