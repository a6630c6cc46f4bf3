package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ls365.lvtu.R

/** Explains the "流转" mark on an order in the assistant list. */
class OrderTransferDialog(context: Context) : Dialog(context, R.style.dialog_dark) {
    init {
        setContentView(R.layout.dialog_order_transfer)
        findViewById<View>(R.id.transfer_ok).setOnClickListener { dismiss() }
    }
}
