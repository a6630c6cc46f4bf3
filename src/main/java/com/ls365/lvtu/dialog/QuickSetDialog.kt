/*
 * Shows a dialog with a looping Lottie animation and three clickable areas, each of which calls
 * the SetClickBack set through setSetCallBack. Tapping outside does not close it. The close icon
 * calls submit and the no-remind text calls noRemind, and both then dismiss the dialog. The
 * settings row calls change and leaves the dialog open. The callback must be set before any tap,
 * since every handler dereferences it with !!.
 */
package com.ls365.lvtu.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.ls365.lvtu.R
import com.qmuiteam.qmui.layout.QMUILinearLayout

class QuickSetDialog(var mContext: Context) : Dialog(mContext, R.style.dialog_dark) {

    private var rootView: View? = null

    private val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private var callback: SetClickBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = inflater.inflate(R.layout.dialog_quick_order_receiving, null, false)
        setContentView(rootView!!)
        findViewById<ImageView>(R.id.dialog_quick_order_close).setOnClickListener {
            callback!!.submit()
            dismiss()
        }

        findViewById<AppCompatTextView>(R.id.set_no_remind).setOnClickListener {
            callback!!.noRemind()
            dismiss()
        }
        // The repeat count is set before playback starts, so the animation loops without end.
        findViewById<LottieAnimationView>(R.id.lottieAnimation).repeatCount = ValueAnimator.INFINITE
        findViewById<LottieAnimationView>(R.id.lottieAnimation).playAnimation()
        setCanceledOnTouchOutside(false)
        findViewById<QMUILinearLayout>(R.id.ll_quick_setting).setOnClickListener {
            callback!!.change()
        }

    }

    fun setSetCallBack(callBack: SetClickBack) {
        callback = callBack
    }


    interface SetClickBack {
        fun submit()

        fun change()

        fun noRemind()

    }
}
