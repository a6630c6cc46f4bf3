/*
 * A guide overlay built as a ConstraintLayout that adds itself to the host Activity's decor view
 * instead of opening a Dialog window, so mContext must be an Activity. show inflates the content
 * once and attaches the view only when it has no parent. The close button calls submit, then hide
 * removes the view 100 ms later.
 */
package com.ls365.lvtu.dialog

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.ls365.lvtu.R
import com.ls365.lvtu.utils.DensityUtil
import com.qmuiteam.qmui.layout.QMUIButton

class RealtimeOrderGuideDialog(var mContext: Context, var num: Int, var showNotice: Boolean) :
    ConstraintLayout(mContext) {
    private var callback: SetClickBack? = null

    fun initView() {
        View.inflate(context, R.layout.dialog_realtime_order_guide, this)
        isHapticFeedbackEnabled = true
        val params =
            findViewById<ConstraintLayout>(R.id.square).layoutParams as LayoutParams
        Log.e("TAG", "num=$num")
        // Values below 30 fall back to a fixed dp offset, so num 0 with showNotice true becomes
        // dp2px(332). Otherwise num is used directly as the top margin in pixels.
        if (num < 30) {
            num = DensityUtil.dp2px(if(showNotice) 332f else 284f)
        }
        params.topMargin = num
        findViewById<ConstraintLayout>(R.id.square).layoutParams = params
        findViewById<QMUIButton>(R.id.closebutton).setOnClickListener {
            callback!!.submit()
            hide()
        }
        findViewById<ConstraintLayout>(R.id.dialog_pop).setOnClickListener{
            // 拦截点击，啥都不干
        }
    }

    fun hide() {
        try {
            removeFromParent()
        } catch (e: Exception) {

        }
    }

    private fun removeFromParent() {
        postDelayed(
            {
                try {
                    if (parent != null) {
                        (parent as ViewGroup).removeView(this)
                    }
                } catch (e: Exception) {

                }
            }, 100L
        )

    }


    fun show() {

        // Inflation adds children to this view, so later show calls skip initView and do not
        // re-inflate the layout or re-register listeners.
        if (childCount == 0) {
            initView()
        }
        (mContext as Activity).runOnUiThread {
            val window = (mContext as Activity).window
            val decorView = window.decorView as ViewGroup
            if (parent == null) {
                decorView.addView(this)
            }
        }
    }

    fun setCallBack(callBack: SetClickBack) {
        callback = callBack
    }


    interface SetClickBack {
        fun submit()

    }


}
