/*
 * Shows an alert dialog built from a custom layout with three actions. The close icon and the OK
 * text only dismiss it. The button row dismisses it and then opens the phone dialer prefilled with
 * Config.SERVICE_TEL.
 */
package com.ls365.lvtu.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.ls365.lvtu.R
import com.ls365.lvtu.global.Config
import com.qmuiteam.qmui.layout.QMUILinearLayout

class ForbiddenDialog(val mContext: Context) {
    fun showDialog() {
        val builder = AlertDialog.Builder(mContext)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_forbidden, null)
        val dialog = builder.create()
        val img_close = view.findViewById<AppCompatImageView>(R.id.img_close)
        val llBtn = view.findViewById<QMUILinearLayout>(R.id.ll_btn)
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)

        img_close.setOnClickListener {
            dialog.dismiss()
        }

        tvOk.setOnClickListener {
            dialog.dismiss()
        }

        llBtn.setOnClickListener {
            dialog.dismiss()
            callPhone()
        }

        // Canceling on an outside touch is turned off once the dialog is showing. Clearing the
        // window background removes the default dialog frame, so only the layout's own drawing
        // shows.
        dialog.setView(view)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)

        val window = dialog.window
        if (null != window) {
            window.setBackgroundDrawable(
                null
            )
        }
    }

    private fun callPhone(){
        // ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
        // permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        val uri = "tel:${Config.SERVICE_TEL}"
        intent.data = Uri.parse(uri)
        mContext.startActivity(intent)
    }
}
