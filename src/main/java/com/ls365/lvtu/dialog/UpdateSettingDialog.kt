/*
 * Full width dialog anchored to the bottom of the screen that shows the update setting layout,
 * with one cancel button that dismisses it. onCreate inflates and sets the view, wires the button
 * and sizes the window. show applies gravity and the animation style before the base show.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ls365.lvtu.R
import com.qmuiteam.qmui.layout.QMUIButton

class UpdateSettingDialog(mContext: Context) : Dialog(mContext,R.style.dialog_dark2)  {
    private val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var sv = inflater.inflate(R.layout.dialog_update_setting, null, false)
        // The button is looked up on the inflated view, not through the dialog. The safe call
        // skips the listener if the layout has no view with that id.
        val btn = sv.findViewById<QMUIButton>(R.id.upd_setting_cancel)
        setContentView(sv)
        btn?.setOnClickListener {
            dismiss()
        }
        // Only outside touches are blocked. setCancelable is never called, so the back key can
        // still close the dialog.
        setCanceledOnTouchOutside(false)
        if (window != null) {
            val attributes = window?.attributes

            if (attributes != null) {
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT

                window!!.attributes = attributes
            }
        }
    }

    /*
* 展示*/
    override fun show() {

        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.mystyle)
        super.show()

    }


}
