package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ls365.lvtu.R

/** Shown once certification has passed; the button closes it and runs the callback (go and complete the profile). */
class VertifySuccessDialog(context: Context) : Dialog(context, R.style.dialog_dark) {
    private var callBack: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_vertify_success)
        findViewById<View>(R.id.vertify_close).setOnClickListener { dismiss() }
        findViewById<View>(R.id.vertify_btn).setOnClickListener {
            dismiss()
            callBack?.invoke()
        }
    }

    fun setCallBack(callBack: () -> Unit) {
        this.callBack = callBack
    }
}
