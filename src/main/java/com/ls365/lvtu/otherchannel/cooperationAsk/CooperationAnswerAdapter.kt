/*
 * Binds each CooperationFreeTrade to a list row, filling in its content, category name and
 * formatted creation time, and shows a reply-count label only when consultType is 0 and listType
 * is 0 or 1.
 */
package com.ls365.lvtu.otherchannel.cooperationAsk

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.CooperationFreeTrade
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.utils.DateUtil

class CooperationAnswerAdapter(
    mList: MutableList<CooperationFreeTrade>,
    context: Context,
    private val consultType: Int,
    private val listType: Int
) :
    BaseAdapter<CooperationFreeTrade>(mList, context) {

    override fun covert(holder: BaseRecyclerHolder?, mList: MutableList<CooperationFreeTrade>?, p: Int) {
        // Nothing is bound when the holder or the item at position p is null.
        val data = mList?.get(p)
        if (holder != null) {
            if (data != null) {
                holder.setText(R.id.consult_content, data.content)
                holder.setText(R.id.consult_category,data.categoryName)
                holder.setText(R.id.consult_time, DateUtil.dealTimeToAskList(data.createTime))
                // Example: consultType 0, listType 1 and replyNum 5 show the label as 5 plus its
                // suffix, while consultType 1 hides it with GONE so it takes no space.
                if (consultType == 0&& (listType == 1 || listType == 0)) {
                    holder.getView<TextView>(R.id.consult_reply).visibility = View.VISIBLE
                    holder.setText(R.id.consult_reply, "${data.replyNum}人回复")
                } else {
                    holder.getView<TextView>(R.id.consult_reply).visibility = View.GONE
                }
            }
        }
    }

    override fun getContentLength(): Int {
        // Returns 10, the same number the fragment sends as pageSize.
        return 10
    }

    override fun getLayoutId(): Int {
        return R.layout.item_cooperation_answer
    }
}
