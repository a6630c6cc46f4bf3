/*
 * Shows a dialog that cannot be cancelled and offers two buttons: one closes it, the other opens
 * an in-app web page of phone setting instructions. onCreate inflates the layout and wires both
 * buttons. show changes the window attributes before calling the base show, so the sizes are in
 * place when the window first appears.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.ls365.lvtu.R
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.utils.RomUtil

/**
 *@description：系统权限设置弹窗
 */
class SystemMsgSettingDialog(context: Context) : Dialog(context, R.style.dialog_dark) {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var rootView:View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = inflater.inflate(R.layout.dialog_system_setting, null)
        setContentView(rootView!!)

        // With both cancel paths turned off, the back key and outside touches do nothing, so only
        // the two buttons can close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<Button>(R.id.setting_cancel).setOnClickListener { dismiss() }

        findViewById<Button>(R.id.setting_show).setOnClickListener {

             // The string from RomUtil.checkUrlRom() is used twice: once to build the page address
             // (Config.PHONESETTING + value + ".html") and once inside the page title.
             RomUtil.checkUrlRom().let {
                context.startActivity(Intent(context, ShowWebInfo::class.java)
                    .putExtra("url", Config.PHONESETTING + it + ".html")
                    .putExtra("title", " $it 白名单设置"))
                dismiss()
            }
        }



    }

    override fun show() {
        val window = window
        val lp = window?.attributes
        lp?.width = 0
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        super.show()
    }
}
