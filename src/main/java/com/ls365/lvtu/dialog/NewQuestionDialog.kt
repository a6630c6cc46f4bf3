/*
 * Wraps a PopupWindow that fills the screen with a web page whose address comes from the "link"
 * field of the given JSON. The view is built and the page starts loading in the constructor.
 * show() only has to place the popup over the parent view's window at the top-left corner. The
 * close icon or dismiss() hides it.
 */
package com.ls365.lvtu.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.JsonObject
import com.ls365.lvtu.R

class NewQuestionDialog(
    private val parent: View,
    private val context: Context,
    private val params: JsonObject?
) :
    View.OnClickListener {

    private var popup: PopupWindow? = null
    private var rootView: View? = null
    private var agree: AppCompatTextView? = null
    private var disagree: AppCompatTextView? = null

    private lateinit var webView: WebView
    private var new_close: ImageView? = null

    init {
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.dialog_new_question, null)


        webView = rootView!!.findViewById(R.id.webView)
        popup = PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)


        // The popup is neither focusable nor outside-touchable, so a tap outside it does not
        // dismiss it.
        popup!!.isFocusable = false
        popup!!.isOutsideTouchable = false
        // params must contain a "link" entry. A null params or a missing link makes the !! throw
        // during construction.
        var link: String? = params?.get("link")?.asString
        webView.loadUrl(link!!)

        new_close = rootView!!.findViewById<ImageView>(R.id.new_close)
        new_close?.setOnClickListener(this)



    }

    fun show() {
        if (popup == null) {
            popup = PopupWindow(context)
        }
        popup!!.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
    }

    fun dismiss() {
        popup?.dismiss()
    }


    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.new_close -> {
                dismiss()
            }
        }
    }
}
