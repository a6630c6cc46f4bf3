/*
 * Bottom sheet dialog for uploads, with buttons to take a photo, pick from the album, view an
 * example, or cancel. onCreate sets the layout, blocks cancel gestures and calls initView.
 * initView sends every button click to onClick and stretches the window to full width. Each choice
 * calls the CerPopuCallBack given through setCallBack, if one is set, and then dismisses the
 * dialog; cancel only dismisses. show sets bottom gravity and the animation style before the base
 * show.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ls365.lvtu.R
import com.qmuiteam.qmui.layout.QMUIButton

/**
 *@description：上传弹窗
 */
class UpLoadPopuDialog(mContext: Context, themeResId: Int, var type:Int) : Dialog(mContext, themeResId), View.OnClickListener {
    private val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private var callBack: CerPopuCallBack? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(inflater.inflate(R.layout.layout_upload_popu, null, false))
        setCancelable(false)

        setCanceledOnTouchOutside(false)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.upload_take_photo).setOnClickListener(this)
        findViewById<TextView>(R.id.upload_select_pic).setOnClickListener(this)
        findViewById<QMUIButton>(R.id.upload_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.show_example).setOnClickListener(this)
        // The example link is shown only when type is 1. Any other value sets it to GONE, so it
        // takes no space in the layout.
        findViewById<TextView>(R.id.show_example).visibility = if (type==1) View.VISIBLE else View.GONE

        // MATCH_PARENT width and WRAP_CONTENT height make the sheet span the screen width and be
        // only as tall as its content.
        if (window != null) {
            val attributes = window?.attributes

            if (attributes != null) {
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT

                window!!.attributes = attributes
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.upload_take_photo -> {
                // If no callback is set, the click only closes the dialog.
                if (callBack != null) {
                    callBack!!.clickPz()
                }
                this.dismiss()
            }

            R.id.upload_select_pic -> {
                if (callBack != null) {
                    callBack!!.clickXc()
                }
                this.dismiss()
            }

            R.id.show_example->{
                if (callBack != null) {
                    callBack!!.showExamplePhoto()
                }
                this.dismiss()
            }
            R.id.upload_cancel -> {
                this.dismiss()
            }
        }
    }

    /*
    * 展示*/
    override fun show() {

        // Gravity and animation are set before super.show(), so they already apply to the first
        // appearance.
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.mystyle)
        super.show()

    }

    /**
     * The callback is read at click time, so it must be set before the user taps a button to
     * receive that tap.
     */
    fun setCallBack(callBack: CerPopuCallBack) {
        this.callBack = callBack
    }

    /**
     * The host implements this interface. clickPz handles the take photo button, clickXc handles
     * album selection, and showExamplePhoto handles the example link.
     */
    interface CerPopuCallBack {
        fun clickPz()
        fun clickXc()
        fun showExamplePhoto()
    }


}
