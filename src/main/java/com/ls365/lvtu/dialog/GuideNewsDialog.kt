/*
 * A dialog in the dialog_dark style that shows a guide and a pending-answer count taken from num.
 * Tapping OK records showGuideNews as true in SpUtil and closes the dialog. An outside touch does
 * not cancel it.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.layout.QMUIButton

class GuideNewsDialog(var mContext: Context, val num: Int) :
    Dialog(mContext, R.style.dialog_dark) {

    private val inflater: LayoutInflater =
        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = inflater.inflate(R.layout.dialog_guide_news, null, false)
        // The findViewById calls below search this content, so they must come after
        // setContentView.
        setContentView(rootView!!)

        findViewById<QMUIButton>(R.id.btn_ok_yd).setOnClickListener {
            // The flag is saved before dismiss(), so it is stored even if something reacts to the
            // dialog closing.
            SpUtil.Save("showGuideNews", true)
            dismiss()
        }
        // num is shown unformatted after the label; for example, 3 appears as "待解答: 3".
        findViewById<AppCompatTextView>(R.id.free_counts).text = "待解答: ${num}"

        setCanceledOnTouchOutside(false)

        // Swallow clicks on the background so they don't dismiss or pass through
        findViewById<RelativeLayout>(R.id.ll_yd).setOnClickListener {

        }
    }
}
