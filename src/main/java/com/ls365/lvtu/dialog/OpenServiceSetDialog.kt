/*
 * Dark-themed dialog that prompts the user to turn on a service, with a looping Lottie animation
 * and three actions. onCreate inflates the layout and builds a highlighted statistic line. It
 * wires each action to one ClickCallback method, followed by dismiss(). setBack must be called
 * before any button is tapped, because every handler dereferences the callback with !!.
 */
package com.ls365.lvtu.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.ls365.lvtu.R
import com.qmuiteam.qmui.layout.QMUILinearLayout

/**
 * 主要功能:  开通服务提示弹窗
 */
class OpenServiceSetDialog(var mContext: Context) : Dialog(mContext, R.style.dialog_dark) {
    private var rootView: View? = null
    private val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var callback: ClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = inflater.inflate(R.layout.dialog_open_service, null, false)
        setContentView(rootView!!)

        findViewById<ImageView>(R.id.open_set_close).setOnClickListener {
            callback!!.close()
            dismiss()
        }

        // 无限循环
        findViewById<LottieAnimationView>(R.id.lottieAnimationNative).repeatCount = ValueAnimator.INFINITE
        findViewById<LottieAnimationView>(R.id.lottieAnimationNative).playAnimation()

        findViewById<QMUILinearLayout>(R.id.openbutton_now).setOnClickListener {
            callback!!.submit()
            dismiss()
        }

        findViewById<AppCompatTextView>(R.id.not_remind).setOnClickListener {
            callback!!.recentNoRemind()
            dismiss()
        }

        // The span range 3..8 excludes its end. Index 2 is the space, so indexes 3 to 7 cover
        // exactly "90.8%", which gets the orange colour and an 18 dp size (the true flag means dip
        // units).
        var msg = SpannableString("全国 90.8% 合作律师已开启")
        msg.setSpan(ForegroundColorSpan(Color.parseColor("#FF8638")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        msg.setSpan(AbsoluteSizeSpan(18, true), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.open_set_tv).text = msg

        // Outside taps do not close the dialog, but back press still can, and that path calls no
        // callback method.
        setCanceledOnTouchOutside(false)
    }

    fun setBack(callBack: ClickCallback) {
        this.callback = callBack
    }

    interface ClickCallback {
        fun close()
        fun recentNoRemind()
        fun submit()
    }

}
