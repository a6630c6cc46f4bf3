/*
 * Shows a dialog that cannot be cancelled and forwards each of its two actions to a
 * SuccessSaveCallBack. During onCreate it also builds a loading-style QMUI tip dialog and keeps it
 * in dialog.
 */
package com.ls365.lvtu.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ls365.lvtu.R
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

class SuccessSaveDialog(val activity: Activity) : Dialog(activity) {
    private lateinit var rootView: View
    private var dialog: QMUITipDialog? = null
    private var saveCallBack: SuccessSaveCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = View.inflate(activity, R.layout.dialog_grow_experience_edit, null)
        setContentView(rootView)
        // Neither the back key nor a touch outside closes it, so it stays until code calls
        // dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<Button>(R.id.dialog_grow_experience_button).setOnClickListener {
            saveCallBack?.addCall()
        }
        findViewById<TextView>(R.id.dialog_grow_experience_again).setOnClickListener {
            saveCallBack?.perfectCall()
        }
        initDialog()
    }

    private fun initDialog() {
        dialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
    }


    /**
     * Register this before the user can tap. Until then both buttons do nothing.
     */
    fun setCallBack(callBack: SuccessSaveCallBack) {
        this.saveCallBack = callBack
    }

    interface SuccessSaveCallBack {
        fun addCall()
        fun perfectCall()
    }
}
