/*
 * Shows read-only content text in a full-width dialog anchored to the bottom, with an optional
 * star rating and verdict label above it. A type of -1 means no rating, and any other value is
 * used as the star count. Both buttons only dismiss the dialog.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ls365.lvtu.R

class ShowDetailTextDialog(
    var mContext: Context,
    var content: String,
    var type: Int,
) : Dialog(mContext, R.style.dialog_dark) {
    private val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = inflater.inflate(R.layout.detail_reason_bottom, null, false)
        setContentView(rootView!!)

        // Types 1 to 5 set the stars and a matching label, and 5 also colors the label. Any other
        // value except -1 shows the rating bar at that value but leaves the label text as the
        // layout has it.
        if (type != -1) {
            findViewById<AppCompatTextView>(R.id.cooper_tip).text = "用户评价"
            findViewById<RatingBar>(R.id.ratingbar)?.visibility=View.VISIBLE
            findViewById<TextView>(R.id.evalute_content)?.visibility=View.VISIBLE
            findViewById<RatingBar>(R.id.ratingbar).setRating(type.toFloat())
            when (type) {
                1 -> {
                    findViewById<TextView>(R.id.evalute_content).setText("非常不满意")
                }

                2 -> {
                    findViewById<TextView>(R.id.evalute_content).setText("不满意，比较差")
                }

                3 -> {
                    findViewById<TextView>(R.id.evalute_content).setText("一般，需要改善")
                }

                4 -> {
                    findViewById<TextView>(R.id.evalute_content).setText("比较满意，仍可改善")
                }

                5 -> {
                    findViewById<TextView>(R.id.evalute_content).setText("满意，无可挑剔")
                    findViewById<TextView>(R.id.evalute_content).setTextColor(Color.parseColor("#D97926"))
                }

            }
        }

        findViewById<EditText>(R.id.refund_content).setText(content)
        findViewById<AppCompatImageView>(R.id.refund_close).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.refund_submit).setOnClickListener { dismiss() }
        // Only the two buttons or the back key close the dialog.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Window attributes are applied before super.show, which on first show is also what runs
     * onCreate. So the full width, bottom gravity and animation are in place when the content
     * appears.
     */
    override fun show() {
        showBootom()
        super.show()
    }

    fun showBootom() {
        val dialogWindow = window
        val lp = dialogWindow?.getAttributes() //获取属性值
        lp?.width = -1 // 宽度占满
        lp?.height = -2 //高度自适应
        dialogWindow?.setAttributes(lp) // 设置的生效
        dialogWindow?.setGravity(Gravity.BOTTOM) //底部显示
        dialogWindow?.setWindowAnimations(R.style.mystyle)
    }
}
