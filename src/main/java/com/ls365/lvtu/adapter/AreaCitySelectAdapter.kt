/*
 * Lists the chosen cities by showName, each with a delete area that reports the tapped item to a
 * registered DeleteClickListener. The listener is optional, and until setClick is called, taps on
 * delete do nothing.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.AreaCityBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

class AreaCitySelectAdapter(mList: List<AreaCityBean>, context: Context) :
    BaseAdapter<AreaCityBean>(mList, context) {

    /**
     * Null until setClick, and the safe call below then drops the tap.
     */
    private var click:DeleteClickListener?=null
    override fun getContentLength(): Int {
        return 10
    }

    override fun covert(holder: BaseRecyclerHolder, mList: List<AreaCityBean>, position: Int) {
        val bean = mList.get(position)
        val item_select_city_txt=holder.getView(R.id.item_select_city_txt) as AppCompatTextView
        val item_area_city_delete=holder.getView(R.id.item_area_city_delete) as LinearLayout
        item_select_city_txt.text=bean.showName
        // The listener captures the position and bean at bind time, so the reported index reflects
        // the list as it was when the row was last bound.
        item_area_city_delete.setOnClickListener {
            click?.delClick(position,bean) }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_city_select
    }

    interface DeleteClickListener {
        fun delClick(pos: Int, ben: AreaCityBean)
    }

    fun setClick(click: DeleteClickListener) {
        this.click=click
    }
}
