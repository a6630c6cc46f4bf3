/*
 * Binds user feedback entries, showing the content and time, an optional photo grid, and a reply
 * block. A status button shows whether a reply exists. Each branch sets the visibility of every
 * view it touches, so a recycled row carries nothing over from the item it showed before. A null
 * reply marks the entry as unreplied, while an empty reply string still counts as replied.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.FeedbackBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.qmuiteam.qmui.layout.QMUIButton

class FeedBackAdapter(private val context: Context, private val list: List<FeedbackBean>) :
    BaseAdapter<FeedbackBean>(list, context) {
    override fun getContentLength(): Int {
        return list.size
    }

    override fun covert(holder: BaseRecyclerHolder?, mList: List<FeedbackBean>?, position: Int) {
        val bean = mList?.get(position)
        if (holder == null || bean == null) return
        holder.setText(R.id.tv_content, bean.content)
        holder.setText(R.id.tv_createTime, bean.addTime)
        val ngv: GridView = holder.getView(R.id.fphoto_gv) as GridView
        // A null or empty picUrl hides the grid; otherwise a new FGridAdapter is attached on every
        // bind.
        if (bean.picUrl.isNullOrEmpty()) {
            ngv.visibility = View.GONE
        } else {
            ngv.visibility = View.VISIBLE
            ngv.adapter = FGridAdapter(context, bean.picUrl)
        }

        val ll: LinearLayout = holder.getView(R.id.ll_reply) as LinearLayout
        val triangle: ImageView = holder.getView(R.id.triangle) as ImageView
        val btn_state: QMUIButton = holder.getView(R.id.btn_state) as QMUIButton
        // Only null is checked, so a reply of "" shows the replied state with blank text.
        if (bean.replyContent == null) {
            ll.visibility = View.GONE
            triangle.visibility = View.GONE
            btn_state.text = "未回复"
            // Gray background for unreplied and green for replied, set in both branches so
            // recycling keeps the right colour.
            btn_state.setBackgroundResource(R.color.gray_b)
        } else {
            ll.visibility = View.VISIBLE
            triangle.visibility = View.VISIBLE
            btn_state.text = "已回复"
            btn_state.setBackgroundResource(R.color.green)
            // The reply text and time are written only in this branch; a hidden block keeps stale
            // text, but it is not visible.
            holder.setText(R.id.tv_replycontent, bean.replyContent)
            holder.setText(R.id.tv_replyTime, bean.replyTime)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_feedback
    }
}
