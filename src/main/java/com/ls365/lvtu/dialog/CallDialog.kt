/*
 * Builds and shows an AlertDialog that offers to dial a phone number or copy it, with the number
 * displayed in grouped form. showDialog inflates the layout and wires three buttons, each of which
 * dismisses the dialog first. It then attaches the view and shows the dialog. The outside-touch
 * and background settings are applied after show().
 */
package com.ls365.lvtu.dialog

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.utils.ToastUtil
import com.qmuiteam.qmui.layout.QMUIButton

class CallDialog(val mContext: Context, val phone: String) {
    fun showDialog() {
        //新建一个AlertDialog
        val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
        //给Dialog加载布局
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null)
        val dialog  = builder.create()
        val go_back = view.findViewById<QMUIButton>(R.id.call_ok)
        val useBtn = view.findViewById<TextView>(R.id.call_number)
        val copy = view.findViewById<TextView>(R.id.call_copy)
        val botton = view.findViewById<ImageView>(R.id.iv_close_out)
        // dealTel changes only the displayed text; the dial and copy actions both use the raw
        // phone string.
        useBtn.text = dealTel(phone)
        go_back.setOnClickListener { //打开拨号界面
            dialog.dismiss()
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phone")
            intent.data = data

            mContext.startActivity(intent)
        }
        copy.setOnClickListener { //复制号码到剪贴板
            dialog.dismiss()
            try {
                val cmb: ClipboardManager =
                    mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // If getting the service or setting the text throws, the throwable is only printed
                // and the success toast is skipped.
                cmb.setText(phone)
                ToastUtil.setToast(mContext, "复制成功")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        botton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setView(view)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        // The window background is cleared after show(), so only the inflated layout's own drawing
        // remains visible.
        dialog.window?.setBackgroundDrawable(null)
    }

    /**
     * Groups an 11-character number as 3-4-4, so 13812345678 becomes 138-1234-5678. A string of
     * any other length is returned unchanged.
     */
    private fun dealTel(phone: String): String {
        return if (phone.length == 11) {
            phone.substring(0, 3) + "-" + phone.substring(3, 7) + "-" + phone
                .substring(7, 11)
        } else {
            phone
        }
    }
}
