/*
 * Shows a call-failure notice whose layout depends on count. A count of 1 or 2 inflates the
 * centered layout with an OK button. Any other count inflates the bottom layout, whose action
 * button dismisses the dialog and then calls the registered callback. onCreate picks the layout
 * from count, while show picks the window placement from whether count is greater than 2. Optional
 * failure text can be supplied through the secondary constructor or setFailReason.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.ls365.lvtu.R
import com.qmuiteam.qmui.layout.QMUILinearLayout

class CallFailDialog(var mContext: Context, var count: Int) : Dialog(mContext, R.style.dialog_dark) {
    private val inflater: LayoutInflater
    private var rootView: View? = null

    /**
     * Runs after the primary constructor and all initializers, so the null initializer of failStr
     * does not overwrite this value. onCreate reads it later, but only when count is 1.
     */
    constructor(mContext: Context, count: Int, failStr: String) : this(mContext, count) {
        this.failStr = failStr
    }

    private var failStr: String? = null
    private var fail_tip: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val i = count
        if (i == 1 || i == 2) {
            rootView = inflater.inflate(R.layout.dialog_call_fail, null, false)
            fail_tip = rootView?.findViewById(R.id.fail_tip)
            setContentView(rootView!!)
            // With count 1, the tip label is hidden and a non-empty failStr replaces the
            // call_content text. With count 2, the tip stays visible with its layout text.
            if (count == 1) {
                fail_tip?.visibility = View.GONE
                if (!TextUtils.isEmpty(failStr)) {
                    findViewById<TextView>(R.id.call_content)?.text = failStr
                }
            }
            findViewById<TextView>(R.id.fail_btn).setOnClickListener { dismiss() }
        } else {
            rootView = inflater.inflate(R.layout.dialog_call_fail_bottom, null, false)

            setContentView(rootView!!)

            // callback is force-unwrapped here, so setCallBack must be called before the user can
            // tap this button.
            findViewById<QMUILinearLayout>(R.id.ll_fail_bottom).setOnClickListener {
                dismiss()
                callback!!.submit()
            }
            findViewById<ImageView>(R.id.order_close).setOnClickListener { dismiss() }
        }
        setCanceledOnTouchOutside(false)
    }

    /**
     * Writes to fail_tip, which exists only after onCreate has inflated the centered layout.
     * Before that, or with the bottom layout, the call has no effect; empty text is ignored, and
     * with count 1 the label is hidden.
     */
    fun setFailReason(failStr: String) {
        if (TextUtils.isEmpty(failStr)) {
            return
        }
        if (fail_tip != null) {
            fail_tip!!.text = failStr
        }
    }

    /**
     * Placement is set before super.show(). On the first show, onCreate runs inside super.show(),
     * after these window settings.
     */
    override fun show() {
        if (count > 2) {
            showBootom()
        } else {
            showCenter()
        }
        super.show()
    }

    /**
     * 设置底部弹框
     */
    fun showBootom() {
        val window = window
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.mystyle) //添加动画
    }

    fun showCenter() {
        val window = window
        val layoutParams = window?.attributes
        layoutParams?.width = 0
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
    }

    private var callback: callFailDialogCallback? = null
    fun setCallBack(callBack: callFailDialogCallback) {
        callback = callBack
    }

    interface callFailDialogCallback {
        fun submit()
    }

    /**
     * Runs at construction, before onCreate, which needs inflater to inflate either layout.
     */
    init {
        inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
