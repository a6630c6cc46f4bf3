/*
 * Renders CategoryBean entries as checkboxes labelled with categoryName. Their checked state is
 * copied from bean.isCheck on each bind.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.widget.CheckBox
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.CategoryBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

class CategoryAdapter(mList: List<CategoryBean>, context: Context) :
    BaseAdapter<CategoryBean>(mList, context) {
    override fun getContentLength(): Int {
        return 20
    }

    override fun covert(holder: BaseRecyclerHolder, mList: List<CategoryBean>, position: Int) {
        val item_category_txt = holder.getView(R.id.item_category_txt) as CheckBox
        val bean = mList.get(position)
        item_category_txt.text = bean.categoryName
        item_category_txt.isChecked = bean.isCheck
        // Made non-clickable, so a tap does not toggle the box itself; what it shows changes only
        // when isCheck changes and the row is bound again.
        item_category_txt.isClickable=false
    }

    override fun getLayoutId(): Int {
        return R.layout.item_category
    }
}
