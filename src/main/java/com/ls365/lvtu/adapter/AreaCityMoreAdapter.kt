/*
 * Binds AreaCityBean items to selectable city chips. A checked bean shows green text over the
 * item_city_cbt background, and an unchecked one shows gray_8 text over item_city_cbf. Both the
 * colour and the background are set in every bind, so a recycled row never keeps the state of its
 * previous item.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.widget.TextView
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.AreaCityBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

class AreaCityMoreAdapter(mList: List<AreaCityBean>, context: Context) :
    BaseAdapter<AreaCityBean>(mList, context) {
    override fun getContentLength(): Int {
        return 10
    }

    override fun covert(holder: BaseRecyclerHolder, mList: List<AreaCityBean>, position: Int) {
        val bean = mList.get(position)
        val cb_area_city_txt = holder.getView(R.id.cb_area_city_txt) as TextView
        if (bean != null) {
            cb_area_city_txt.text = bean.name
            cb_area_city_txt.setTextColor(cb_area_city_txt.resources.getColor(if (bean.isCheck) R.color.green else R.color.gray_8))
            cb_area_city_txt.setBackgroundResource(if (bean.isCheck) R.drawable.item_city_cbt else R.drawable.item_city_cbf)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_area_check_city
    }
}
