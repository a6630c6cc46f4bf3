/*
 * Binds a list of map POI search results to rows of the item_help layout, each row showing only
 * the POI's snippet text.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.ls365.lvtu.R
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

class LocationSearchAdapter(context: Context, private val list: List<PoiItem>) :
        BaseAdapter<PoiItem>(list, context) {
    override fun getLayoutId(): Int {
        return R.layout.item_help
    }

    override fun getContentLength(): Int {
        // The row count comes from the constructor's list, not from the mList passed to covert, so
        // both must be the same list.
        return list.size
    }

    override fun covert(holder: BaseRecyclerHolder?, mList: MutableList<PoiItem>?, position: Int) {
        val item = mList?.get(position)
        if (holder == null || item == null) {
            return
        }
        val helpTextView = holder.getView(R.id.help_txt) as TextView
        helpTextView.text = item.snippet.toString()
        // Clears any compound drawables the shared item_help layout may carry, so each row shows
        // text only.
        helpTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }
}
