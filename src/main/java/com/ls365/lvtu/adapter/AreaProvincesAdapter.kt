/*
 * Binds each province row to item_area_provinces. The row is green on white when its code equals
 * the stored provincesId, and gray on the background colour otherwise.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.AreaProvincesBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

/**
 * Province column of the area picker; the province whose code was last set is highlighted.
 */
class AreaProvincesAdapter(mList: List<AreaProvincesBean>, context: Context) :
    BaseAdapter<AreaProvincesBean>(mList, context) {
    private var provincesId: String? = null

    override fun getContentLength(): Int = 1

    override fun getLayoutId(): Int = R.layout.item_area_provinces

    override fun covert(holder: BaseRecyclerHolder, mList: List<AreaProvincesBean>, position: Int) {
        val bean = mList[position]
        val txt = holder.getView(R.id.item_provinces_txt) as TextView
        // A null code never counts as selected, which also covers the time before setProvincesId
        // is called and provincesId is still null.
        val checked = bean.code != null && bean.code == provincesId
        txt.text = bean.name
        txt.setTextColor(ContextCompat.getColor(txt.context, if (checked) R.color.green else R.color.gray_6))
        txt.setBackgroundResource(if (checked) R.color.white else R.color.bgColor)
    }

    /**
     * Only stores the id and notifies nothing; rows show the change the next time they are bound.
     */
    fun setProvincesId(provincesId: String) {
        this.provincesId = provincesId
    }
}
