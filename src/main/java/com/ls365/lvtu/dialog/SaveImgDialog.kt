/*
 * Shows a bottom-anchored, full-width sheet with a save-image action and a cancel button. Tapping
 * save reports to the registered CerPopuCallBack and then closes the sheet, while cancel only
 * closes it. Without a callback set through setCallBack, the save button only dismisses the sheet.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ls365.lvtu.R
import com.qmuiteam.qmui.layout.QMUIButton

class SaveImgDialog(mContext: Context) : Dialog(mContext, R.style.MyDialog), View.OnClickListener {

    private val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var callBack: CerPopuCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(inflater.inflate(R.layout.layout_save_popu, null, false))
        // Back presses and outside taps are both disabled, so the two buttons are the only way to
        // close the sheet.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.popu_save_img).setOnClickListener(this)
        findViewById<QMUIButton>(R.id.popu_save_cancel).setOnClickListener(this)
        window?.apply {
            attributes?.let {
                // Stretches the window across the full screen width, while the height follows the
                // inflated layout.
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                window!!.attributes = it
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.popu_save_img -> {
                callBack?.saveImg()
                dismiss()
            }
            R.id.popu_save_cancel -> {
                dismiss()
            }
        }
    }


    override fun show() {
        // Gravity and animation are set before super.show(), so the sheet is positioned at the
        // bottom and animated when it appears.
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.mystyle)
        super.show()
    }

    fun setCallBack(callBack: CerPopuCallBack) {
        this.callBack = callBack
    }

    interface CerPopuCallBack {
        fun saveImg()
    }
}
