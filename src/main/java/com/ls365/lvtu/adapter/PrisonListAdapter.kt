/*
 * Fills each item_prison row from a PrisonBean: the name goes in as plain text. Two TextViews are
 * built from small HTML strings in which a grey label comes before the phone and region or before
 * the address.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.text.Html
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.PrisonBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

class PrisonListAdapter(mList: MutableList<PrisonBean>, context: Context) :
    BaseAdapter<PrisonBean>(mList, context) {
    override fun getLayoutId(): Int {
       return R.layout.item_prison
    }

    override fun getContentLength(): Int {
        return mList.size
    }

    override fun covert(
        holder: BaseRecyclerHolder,
        mList: MutableList<PrisonBean>,
        position: Int
    ) {
        var data: PrisonBean = mList[position]
        holder.setText(R.id.tv_name, data.prisonName)
        var tv_tel_region:TextView = holder?.getView(R.id.tv_tel_region) as TextView
        // Only the label sits inside the #888888 font tag, so the values keep the view's own
        // colour. Two &emsp; entities put em-space gaps between the phone and the region.
        tv_tel_region!!.setText(
            Html.fromHtml(
                "<font color='#888888'>" +
                        "联系电话：" +
                        "</font>" +
                        data.tel + "&emsp;&emsp;" +
                        data.region
            )
        );
        var tv_address:TextView = holder?.getView(R.id.tv_address) as TextView
        tv_address!!.setText(
            Html.fromHtml(
                "<font color='#888888'>" +
                        "地址：" +
                        "</font>" +
                        data.address
            )
        );
    }

}
