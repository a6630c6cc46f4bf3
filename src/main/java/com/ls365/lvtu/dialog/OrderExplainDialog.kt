/*
 * Dark-themed dialog that explains what each order count means. onCreate inflates the layout and
 * builds one TextView per entry from the paired arrTitle and arrTip arrays. Each row shows the
 * title in bold and the explanation in normal weight. A single button dismisses the dialog.
 */
package com.ls365.lvtu.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ls365.lvtu.R
import com.ls365.lvtu.utils.DensityUtil
import com.qmuiteam.qmui.layout.QMUIButton

/**
 * 主要功能:  订单数字含义解释弹窗
 */
class OrderExplainDialog(var mContext: Context) : Dialog(mContext, R.style.dialog_dark) {
    private var rootView: View? = null
    private val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * arrTitle and arrTip are matched by index. Both must keep four entries, because the loop
     * range 0..3 reads four from each.
     */
    private val arrTitle:Array<String> = arrayOf("全部有效订单：", "进行中：", "已完成：", "退款/售后：")
    private val arrTip:Array<String> = arrayOf("已经结算的订单总数。", "等待开启服务和已经开启服务的订单", "已服务完成和已完成结算的订单。", "正处于/发生过售后行为的订单。")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = inflater.inflate(R.layout.dialog_order_explain, null, false)
        setContentView(rootView!!)

        val explain_ll = rootView?.findViewById<LinearLayout>(R.id.explain_ll)
        // All rows share one LayoutParams object, so each row is full width and 28 dp tall.
        val tv_params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(28f))
        for (i: Int in 0..3) {
            var tv1 = TextView(mContext)
            tv1.setTextSize(14f)
            tv1.setText(Html.fromHtml("<strong><font >" + arrTitle[i] + "</font></strong><font>" + arrTip[i] + "</font>"))
            tv1.layoutParams = tv_params
            explain_ll?.addView(tv1)
        }

        findViewById<QMUIButton>(R.id.positive_btn).setOnClickListener {
            dismiss()
        }

        setCanceledOnTouchOutside(false)
    }

}
