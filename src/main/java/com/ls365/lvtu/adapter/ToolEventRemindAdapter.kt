/*
 * Lists event reminders and colours each row by how its reminder time relates to now. A long-press
 * passes the row's bean and position to a listener registered through addItemLongClickListener.
 * Because each long-press reads the itemLongClick field when it happens, the listener can be added
 * after rows are already bound.
 */
package com.ls365.lvtu.adapter

import android.content.Context

import com.ls365.lvtu.Interface.ItemLongClick
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.EventRemindBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.utils.DateUtil

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 事件提醒列表
 */
class ToolEventRemindAdapter(mList: MutableList<EventRemindBean>, context: Context) : BaseAdapter<EventRemindBean>(mList, context) {
    private var itemLongClick: ItemLongClick<EventRemindBean>? = null
    /**
     * Formats remindTime, used as epoch milliseconds, as year.month.day hour:minute.
     */
    private val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm")
    override fun getLayoutId(): Int = R.layout.item_event_remind

    override fun getContentLength(): Int {
        return mList.size
    }

    override fun covert(holder: BaseRecyclerHolder?, mList: MutableList<EventRemindBean>?, position: Int) {
        val data = mList?.get(position)
        if (data != null && holder != null) {
            val day = DateUtil.getDisDay(Date(),Date(data.remindTime))
            // A reminder counts as expired when its time is already past or DateUtil reports a
            // negative day gap. All three texts are then greyed and the label reads 已过期.
            if (data.remindTime-System.currentTimeMillis()<0 || day < 0){
                holder.setTextColor(R.id.tv_title,"#BBBBBB")
                holder.setTextColor(R.id.tv_time,"#BBBBBB")
                holder.setTextColor(R.id.tv_time_str,"#BBBBBB")
                holder.setText(R.id.tv_time_str, "已过期")
            } else{
                holder.setTextColor(R.id.tv_title,"#222222")
                holder.setTextColor(R.id.tv_time,"#555555")
                // A gap of 0 gets the orange 今天 label; any other gap shows its count, so 3 becomes
                // 3天后.
                if (day ==0L){
                    holder.setTextColor(R.id.tv_time_str,"#FE834B")
                    holder.setText(R.id.tv_time_str, "今天")
                } else {
                    holder.setTextColor(R.id.tv_time_str,"#222222")
                    holder.setText(R.id.tv_time_str, "$day" + "天后")
                }
            }
            var title = data.title
            // Titles longer than 10 characters are cut to their first 10 plus "...", so a
            // 12-character title is shown as 13 characters.
            if (title.length > 10) {
                title = title.substring(0, 10) + "..."
            }
            holder.setText(R.id.tv_title,title)
            holder.setText(R.id.tv_address,data.remindAddress)
            holder.setText(R.id.tv_time,sdf?.format(data.remindTime))
            // The press is consumed only when a listener is registered, and it reports the
            // position captured at this bind.
            holder.itemView.setOnLongClickListener {
                itemLongClick?.onItemLongClick(it, mList!![position], position)
                itemLongClick != null
            }

        }
    }

    fun addItemLongClickListener(itemLongClick: ItemLongClick<EventRemindBean>) {
        this.itemLongClick = itemLongClick
    }

}
