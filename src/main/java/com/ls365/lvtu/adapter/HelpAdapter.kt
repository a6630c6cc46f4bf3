/*
 * Shows the title of each HelpBean in an item_help row, and takes the row count straight from the
 * list passed in.
 */
package com.ls365.lvtu.adapter

import android.content.Context

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.HelpBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

/**
 * @className HelpAdapter
 * @description 帮助中心适配器
 */
class HelpAdapter(private val context: Context, private val list: List<HelpBean>)
    : BaseAdapter<HelpBean>(list, context) {

    override fun getContentLength() = list.size

    override fun getLayoutId() = R.layout.item_help

    override fun covert(holder: BaseRecyclerHolder?, mList: MutableList<HelpBean>?, position: Int) {
        val bean = mList?.get(position)
        // Holder and list are nullable here, so a null on either side skips the row and leaves its
        // text unchanged.
        if (holder != null && bean != null) {
            holder.setText(R.id.help_txt, bean.title)
        }
    }
}
