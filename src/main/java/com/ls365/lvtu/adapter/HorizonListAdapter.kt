/*
 * Binds HorizonBean items into item_horizon_list rows. Each row shows a title, a type tag prefixed
 * with #, a date formatted by DateUtil.dealTimeToHorizon from timeShow, and a picture with 2dp
 * rounded corners. The row count follows the list size.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.HorizonBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.utils.LoadImageUtils
import com.ls365.lvtu.view.CornerImageView

/**
 * 地平线列表
 */
class HorizonListAdapter(mList: MutableList<HorizonBean>, context: Context) : BaseAdapter<HorizonBean>(mList, context) {

    override fun getContentLength(): Int {
        return mList.size
    }

    override fun getLayoutId(): Int {
        return R.layout.item_horizon_list
    }

    override fun covert(holder: BaseRecyclerHolder, mList: MutableList<HorizonBean>, position: Int) {
        val title = holder.getView(R.id.item_horizonList_title) as TextView
        val img = holder.getView(R.id.item_horizonList_img) as CornerImageView
        val type = holder.getView(R.id.item_horizonList_type) as TextView
        val date = holder.getView(R.id.item_horizonList_date) as TextView
        val horizonBean = mList[position]
        title.text=horizonBean.title
        // A null typeName would render as #null, but the check below hides the tag whenever
        // typeName is null or empty. The else branch shows it again on reused rows.
        type.text="#"+horizonBean.typeName
        if (horizonBean.typeName.isNullOrEmpty()){
            type.visibility=View.GONE
        }else{
            type.visibility=View.VISIBLE
        }
        date.text=DateUtil.dealTimeToHorizon(horizonBean.timeShow.toLong())
        // A new LoadImageUtils is built from mContext on every bind, and the picture is loaded
        // with a mipmap resource passed alongside picUrl.
        val loadImageUtils = LoadImageUtils(mContext)
        loadImageUtils.loadImage(img,horizonBean.picUrl,R.mipmap.feedback_icon_image)
        // dp2px turns the 2dp radius into pixels for the current screen density.
        img.setRoundCorner(DensityUtil.dp2px(2f))
    }


}
