/*
 * Presents a login prompt that can't be cancelled, as a full-width sheet pinned to the bottom of
 * the screen with two buttons. onCreate inflates the layout and blocks dismissal by back press or
 * outside touch. initView then wires both buttons to onClick and reshapes the window. Only the
 * exit button reaches the caller, through the callback passed to setCallBack. The other button
 * just closes the prompt.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.ls365.lvtu.R

/**
 * 主要功能: 用户登录提示
 */
class LoginTipDialog(mContext: Context, themeResId: Int): Dialog(mContext, themeResId), View.OnClickListener {

    private var callBack: TipPopuCallBack? = null
    private val inflater= mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(inflater.inflate(R.layout.layout_login_tip_popu, null, false))
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        initView()
    }

    private fun  initView() {
        findViewById<Button>(R.id.tip_exit).setOnClickListener(this)
        findViewById<Button>(R.id.tip_look).setOnClickListener(this)

        // Window attributes are changed only when the window exists. Zero decor padding plus
        // MATCH_PARENT width lets the content span the screen edge to edge.
        if (window!=null && window?.attributes!=null) {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            val params: WindowManager.LayoutParams = window!!.attributes
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            window?.setWindowAnimations(R.style.mystyle)
            window?.decorView?.setPadding(0, 0, 0,0);
            window?.setAttributes(params);
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.tip_exit -> {
                // If no callback was set, exit only dismisses, the same as the other button.
                callBack?.clickExit()
                dismiss()
            }

            R.id.tip_look ->{
                dismiss()
            }
        }
    }

    fun setCallBack(callBack: TipPopuCallBack) {
        this.callBack = callBack
    }


    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface TipPopuCallBack {
        fun clickExit()
    }
}
