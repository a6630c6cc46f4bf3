/*
 * Shows a full-screen overlay with a title and a web page by attaching itself to the hosting
 * Activity's decor view instead of opening a Dialog window. show() inflates the layout on first
 * use and then attaches the view on the UI thread. hide() detaches it after a short delay. The
 * inflated children are kept, so the same instance can be shown again without inflating twice. The
 * constructor context must be an Activity, because show() casts it.
 */
package com.ls365.lvtu.dialog

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ls365.lvtu.R
import com.ls365.lvtu.utils.DensityUtil
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout

class InformationDialog(context: Context, var title: String, var url: String, var height: Float) :
    ConstraintLayout(context) {

    fun initView() {
        inflate(context, R.layout.dialog_information, this)
        //系统震动
        isHapticFeedbackEnabled = true
        findViewById<TextView>(R.id.title_text).text = title
        // height is given in dp and converted to pixels, and it caps the card's height rather than
        // fixing it.
        findViewById<QMUIConstraintLayout>(R.id.layout_bg).maxHeight = DensityUtil.dp2px(height)
        findViewById<WebView>(R.id.webview_tip).loadUrl(url)
        findViewById<QMUIButton>(R.id.close_info_btn).setOnClickListener {
            this.hide()
        }
        findViewById<ImageView>(R.id.close_info).setOnClickListener {
            this.hide()
        }

        // Tapping the outer background also closes the overlay, like the two close controls.
        findViewById<ConstraintLayout>(R.id.bg).setOnClickListener {
            this.hide()
        }

    }

    fun hide() {
        try {
            removeFromParent()
        } catch (e: Exception) {

        }
    }

    private fun removeFromParent() {
        // Removal runs in a runnable posted 100 ms later, and any exception thrown while removing
        // is swallowed.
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
