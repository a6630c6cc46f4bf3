/*
 * Acts as a dialog by inflating a status picker into a ConstraintLayout and attaching it to the
 * host Activity's decor view, so it covers the whole window. The constructor's state marks the
 * current status, which initView shows and preselects by setting check. The online and off rows
 * and buttons then change check, and changeState repaints the selection. Submit converts check
 * back to the state convention and passes it to the ClickCallback, and dismiss detaches the view
 * after a short delay. mContext must be an Activity, and setCallBack must be called before the
 * user can press submit.
 */
package com.ls365.lvtu.dialog

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ls365.lvtu.R
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIRelativeLayout

class SetCooperStatusDialog(    var mContext: Context,   var state: Int,   var position: Int  ) : ConstraintLayout(mContext) {
    fun initView() {
        Log.e("TAG", "state="+state)
        View.inflate(context, R.layout.set_cooper_status, this)
        // 禁止震动
        isHapticFeedbackEnabled = false
        // Only position 0 shows the set_img image.
        if (position == 0) {
            findViewById<AppCompatImageView>(R.id.set_img).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.set_img).visibility = View.GONE
        }


        // state 1 means online: the online "current" markers show and check becomes 0. Any other
        // state value is treated as off, and check becomes 1.
        if (state==1){
            check = 0
            findViewById<ImageView>(R.id.cooper_online_current).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.cooper_off_current).visibility = View.GONE

            findViewById<AppCompatTextView>(R.id.relax_status).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.online_status).visibility = View.VISIBLE
        }else{
            check = 1
            findViewById<ImageView>(R.id.cooper_off_current).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.cooper_online_current).visibility = View.GONE

            findViewById<AppCompatTextView>(R.id.relax_status).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.online_status).visibility = View.GONE
        }
        // Runs here so the first drawn selection matches check before any tap.
        changeState()

        findViewById<QMUIButton>(R.id.jiedan_online).setOnClickListener {
            check = 0
            changeState()
        }

        findViewById<QMUIRelativeLayout>(R.id.rel_online).setOnClickListener {
            check = 0
            changeState()
        }

        findViewById<QMUIButton>(R.id.jiedan_off).setOnClickListener {
            check = 1
            changeState()
        }

        findViewById<QMUIRelativeLayout>(R.id.rel_off).setOnClickListener {
            check = 1
            changeState()
        }
        findViewById<AppCompatImageView>(R.id.cooper_close).setOnClickListener {
            dismiss()
        }
         // 确定
        findViewById<Button>(R.id.set_submit).setOnClickListener {
            // check is inverted back to the state convention. Choosing the online option (check 0)
            // submits 1, and choosing off (check 1) submits 0, matching how state is read in
            // initView. The overlay stays up after submitting unless the caller dismisses it.
            callback!!.submit(if(check==1) 0 else 1)
        }
        // 拦截点击，不向下传递
        findViewById<ConstraintLayout>(R.id.set_bg).setOnClickListener {
        }
    }

    /**
     * 0 selects the online option and 1 selects the off option. It starts at 1, but initView
     * always overwrites it from state.
     */
    private var check = 1
    private var callback: ClickCallback? = null
    interface ClickCallback {
        fun submit(  state: Int)
    }
    fun dismiss() {
        try {
            removeFromParent()
        } catch (e: Exception) {
        }
    }
    private fun removeFromParent() {
        // Removal is posted with a 100 ms delay and is skipped if the view is already detached.
        postDelayed({
            try {
                if (parent != null) {
                    (parent as ViewGroup).removeView(this@SetCooperStatusDialog)
                }
            } catch (e: Exception) {
            }
        }, 100)
    }
    fun show() {
        // initView runs before the view is attached, so its children and listeners exist when it
        // first appears.
        initView()
        (context as Activity).runOnUiThread {
            val decorView: View = (context as Activity).window.decorView
            if (decorView != null) {
                val viewGroup: ViewGroup = decorView as ViewGroup
                // The parent check keeps the overlay from being added to the decor view twice.
                if (parent == null) {
                    viewGroup.addView(this@SetCooperStatusDialog)
                }
            }}
    }
    /**
     * Gives the row that check selects the "true" selector background and shows its check mark.
     * The other row gets the "false" background, and its mark is hidden.
     */
    private fun changeState(  ) {
        if (check == 0) {
            // rel_online
            findViewById<QMUIRelativeLayout>(R.id.rel_online).setBackgroundResource(R.drawable.selector_cooper_status_true)
            findViewById<QMUIRelativeLayout>(R.id.rel_off).setBackgroundResource(R.drawable.selector_cooper_status_false)
            findViewById<ImageView>(R.id.cooper_online_check).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.cooper_off_check).visibility = View.GONE
        }else{
            findViewById<QMUIRelativeLayout>(R.id.rel_online).setBackgroundResource(R.drawable.selector_cooper_status_false)
            findViewById<QMUIRelativeLayout>(R.id.rel_off).setBackgroundResource(R.drawable.selector_cooper_status_true)
            findViewById<ImageView>(R.id.cooper_online_check).visibility = View.GONE
            findViewById<ImageView>(R.id.cooper_off_check).visibility = View.VISIBLE
        }
    }
    fun setCallBack(callBack: ClickCallback) {
        callback = callBack
    }
 }
