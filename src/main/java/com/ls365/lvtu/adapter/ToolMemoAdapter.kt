/*
 * Binds ToolMemoBean entries to item_tool_memo rows with a title and a formatted add time.
 * Long-presses are passed to a listener set through addItemLongClickListener and are consumed only
 * when one exists.
 */
package com.ls365.lvtu.adapter

import android.content.Context

import com.ls365.lvtu.Interface.ItemLongClick
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.ToolMemoBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

import java.text.SimpleDateFormat

/**
 * 备忘录列表
 */
class ToolMemoAdapter(mList: MutableList<ToolMemoBean>, context: Context) : BaseAdapter<ToolMemoBean>(mList, context) {
    private var itemLongClick: ItemLongClick<ToolMemoBean>? = null
    private val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm")
    override fun getLayoutId(): Int = R.layout.item_tool_memo

    override fun getContentLength(): Int {
        return mList.size
    }

    override fun covert(holder: BaseRecyclerHolder?, mList: MutableList<ToolMemoBean>?, position: Int) {
        val data = mList?.get(position)
        if (data != null && holder != null) {
            holder.setText(R.id.tv_title, data.title)
            // addTime is treated as seconds: multiplying by 1000 gives the millisecond value that
            // SimpleDateFormat formats.
            holder.setText(R.id.tv_time, sdf?.format(data.addTime*1000))
            // The listener field is read at press time, so it can be registered after binding. The
            // bean and position passed on are the ones from this bind.
            holder.itemView.setOnLongClickListener {
                itemLongClick?.onItemLongClick(it, mList!![position], position)
                itemLongClick!=null
            }

        }
    }

    fun addItemLongClickListener(itemLongClick: ItemLongClick<ToolMemoBean>) {
        this.itemLongClick = itemLongClick
    }

}
