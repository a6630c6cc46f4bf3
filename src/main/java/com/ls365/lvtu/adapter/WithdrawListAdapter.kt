/*
 * Binds WalletListBean records to item_list rows showing the date, the amount with a plus sign,
 * the type name and a status label, and it hides the divider on the last row. The item_type view
 * is written twice: first with the pay channel, then overwritten with a coloured state text when
 * state is 0, 1 or 2.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.WalletListBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.utils.DateUtil

/**
 * 提现列表适配器
 */
class WithdrawListAdapter(mList: MutableList<WalletListBean>, context: Context) :
    BaseAdapter<WalletListBean>(mList, context) {

    override fun getContentLength(): Int {
        return mList.size
    }

    override fun getLayoutId(): Int = R.layout.item_list

    override fun covert(holder: BaseRecyclerHolder?, mList: MutableList<WalletListBean>?, position: Int) {
        val data = mList?.get(position)
        if (data != null && holder != null) {
            // createTime is reduced to a date only, with no time of day.
            holder.setText(R.id.item_time,
                DateUtil.longToString(data.createTime, "yyyy-MM-dd")
            )
            holder.setText(R.id.item_number, "+${data.money}")
            holder.setText(R.id.item_content, data.typeName)
            // Any payType other than 0 is shown as 微信.
            holder.setText(R.id.item_type, if (data.payType == 0) "支付宝" else "微信")
            holder.setText(R.id.item_unit,"元")
            // Only the final row, at index size - 1, loses its divider line.
            holder.getView(R.id.item_line).visibility = if (position == mList!!.size - 1) View.GONE else View.VISIBLE
            var textView = holder.getView(R.id.item_type) as TextView
            // For a state outside 0–2 no branch runs, and the pay channel text written above stays
            // in place.
            when (data.state) {
                //状态:0未分账,1已分账,2失败
                0 -> {
                    textView.setTextColor(Color.parseColor("#888888"))
                    textView!!.setText("未分账")
                }
                1 -> {
                    textView.setTextColor(Color.parseColor("#1AC095"))
                    textView!!.setText("已分账")
                }
                2 -> {
                    textView.setTextColor(Color.parseColor("#888888"))
                    textView!!.setText("失败")
                }
            }
        }
    }

}
