/*
 * Closes the given call-fail dialog when its submit action fires, and does nothing else.
 */
package com.ls365.lvtu.otherchannel

import com.ls365.lvtu.dialog.CallFailDialog

internal class CallFailDismissCallback(
    private val dialog: CallFailDialog
) : CallFailDialog.callFailDialogCallback {
    override fun submit() {
        dialog.dismiss()
    }
}
