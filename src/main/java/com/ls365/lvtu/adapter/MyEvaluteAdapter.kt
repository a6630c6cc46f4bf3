/*
 * Binds each Evalute into an item_list row: its first four components become the time, type,
 * content and number texts, and the number passes through DecimalPointUtils as a string.
 */
package com.ls365.lvtu.adapter

import android.content.Context

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.Evalute
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.utils.DecimalPointUtils

class MyEvaluteAdapter(mList: MutableList<Evalute>, context: Context) : BaseAdapter<Evalute>(mList, context) {
    override fun getLayoutId(): Int {
         return R.layout.item_list
    }

    override fun covert(holder: BaseRecyclerHolder, mList: MutableList<Evalute>, position: Int) {
       val evalute=mList[position]
        // Destructuring uses Evalute's component1 to component4 in order, so reordering those
        // components would swap the displayed fields.
        val (itemTime, itemType, itemContent, itemNumber) = evalute
        holder.setText(R.id.item_type,itemType)
        holder.setText(R.id.item_content,itemContent)
        // The number is interpolated into a string before DecimalPointUtils.getValidNumber formats
        // it.
        holder.setText(R.id.item_number, DecimalPointUtils.getValidNumber("$itemNumber"))
        holder.setText(R.id.item_time,itemTime)
    }

    override fun getContentLength(): Int {
        // Sizes each row's view cache; the rows come from mList (BaseAdapter.getItemCount).
        return  10
    }

}
