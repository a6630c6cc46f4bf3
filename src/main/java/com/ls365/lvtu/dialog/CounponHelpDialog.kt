/*
 * Shows a full-screen popup window holding a coupon description web page and a close button. The
 * constructor builds the popup and starts loading the page, so loading is already under way before
 * show() is called. show() places the popup at the top-left of the given parent view. The close
 * button is routed through onClick to dismiss().
 */
package com.ls365.lvtu.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.PopupWindow
import com.ls365.lvtu.R

class CounponHelpDialog(private val parent: View, private val context: Context) : View.OnClickListener {

    private var popup: PopupWindow? = null
    private lateinit var child: View
    private lateinit var webView: WebView
    private lateinit var closeView: View

    init {
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        child = inflater.inflate(R.layout.popup_counpon_help, null)
        webView = child.findViewById<WebView>(R.id.webView)
        closeView = child.findViewById<View>(R.id.dialog_close)
        popup = PopupWindow(child, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // The popup does not take focus and does not treat outside touches as a dismiss, so it
        // closes through the close view or a direct dismiss() call.
        popup!!.isFocusable = false
        popup!!.isOutsideTouchable = false
        webView.loadUrl("https://static.example/hd_20211008/coupon_desc.html")

        closeView.setOnClickListener(this)
    }

    fun show() {
        if (null == popup) {
            popup = PopupWindow(context)
        }

        // Offsets 0,0 with NO_GRAVITY pin the popup to the top-left corner; MATCH_PARENT sizing
        // makes it cover the window.
        popup?.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
    }

    fun dismiss() {
        popup?.dismiss()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.dialog_close -> {
                dismiss()
            }
        }
    }
}
