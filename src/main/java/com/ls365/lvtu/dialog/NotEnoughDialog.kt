/*
 * Shows an in-window overlay prompt by attaching itself to the hosting Activity's decor view. One
 * button opens a web page in ShowWebInfo, and two controls close the overlay. show() inflates the
 * layout once, then adds the view on the UI thread if it is not already attached. dismiss()
 * removes it 100 ms later. The context must be an Activity for show() to work.
 */
package com.ls365.lvtu.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ls365.lvtu.R
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.utils.DealActivityJumpUtil

class NotEnoughDialog(var mContext: Context) : ConstraintLayout(mContext) {


    fun initView() {
        inflate(context, R.layout.dialog_not_enough, this)
        //系统震动
        isHapticFeedbackEnabled = false
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // The overlay stays attached after the page is launched. Only the close icon or the "no"
        // text closes it.
        findViewById<Button>(R.id.price_submit).setOnClickListener {
            mContext.startActivity(
                Intent(
                    mContext,
                    ShowWebInfo::class.java
                ).putExtra("url", DealActivityJumpUtil.dealUrl(Config.OPEN_JIALIANGBAO))
            )
        }

        //拦截触摸事件 不让关闭窗口
        findViewById<ConstraintLayout>(R.id.set_bg).setOnClickListener {

        }

        findViewById<AppCompatTextView>(R.id.tv_no).setOnClickListener {
            dismiss()
        }

    }

    fun dismiss() {
        try {
            removeFromParent()
        } catch (e: Exception) {

        }
    }

    private fun removeFromParent() {
        // Removal is posted with a 100 ms delay, and any exception while removing is swallowed.
        postDelayed(
            {

                try {
                    if (parent != null) {
                        (parent as ViewGroup).removeView(this)
                    }
                } catch (e: Exception) {
                }
            }, 100
        )
    }

    fun show() {
        if (childCount == 0) initView()
        (context as Activity).runOnUiThread {
            val decorView = (context as Activity).window.decorView as ViewGroup
            //如果已经在最顶层了，就不用重复addView了
            if (parent == null) {
                decorView.addView(this)
            }
        }
    }

}
