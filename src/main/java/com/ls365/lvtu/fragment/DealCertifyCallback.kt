/*
 * Forwards the certify dialog's look action to the given ClickBack's submit.
 */
package com.ls365.lvtu.fragment

import com.ls365.lvtu.Interface.ClickBack
import com.ls365.lvtu.dialog.CertifyDialog

class DealCertifyCallback(private val back: ClickBack) : CertifyDialog.DialogCallBack {
    override fun look() {
        back.submit()
    }

}
