/*
 * Handles the result of the nationwide setting request. The tip dialog in the Ref is dismissed on
 * success and on failure, and only success stores isShowNativeSet as true.
 */
package com.ls365.lvtu.fragment

import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlin.jvm.internal.Ref

class SetNationwideCallback(private val tipDialog: Ref.ObjectRef<QMUITipDialog>) : HttpResult<Boolean>() {
    override fun OnSuccess(t: Boolean?, msg: String?) {
        SpUtil.Save("isShowNativeSet", true)
        tipDialog.element.dismiss()
    }

    override fun OnFail(code: Int, msg: String?) {
        tipDialog.element.dismiss()
    }

}
