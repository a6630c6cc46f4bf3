/*
 * Shows a guide dialog with a Lottie animation that loops without end once the dialog is created;
 * its only control is a close icon that dismisses it.
 */
package com.ls365.lvtu.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.ls365.lvtu.R

class RealtimeOderOnlineGuideDialog(var mContext: Context) : Dialog(mContext, R.style.dialog_dark) {

    private var rootView: View? = null

    private val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent, so the root element's layout params are ignored;
        // setContentView then installs the inflated view as the dialog's whole content.
        rootView = inflater.inflate(R.layout.dialog_online_order_guide, null, false)
        setContentView(rootView!!)
        rootView!!.findViewById<ImageView>(R.id.closeThisDialog).setOnClickListener {
            dismiss()
        }
        findViewById<LottieAnimationView>(R.id.set_lottieAnimation).repeatCount = ValueAnimator.INFINITE
        findViewById<LottieAnimationView>(R.id.set_lottieAnimation).playAnimation()
    }
}
