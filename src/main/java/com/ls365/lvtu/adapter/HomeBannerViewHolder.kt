/*
 * Banner page holder that fills item_horizon_banner from a HomeBannerBean. The picture is loaded
 * into a CornerImageView with rounded corners, and the description text is hidden.
 */
package com.ls365.lvtu.adapter

import android.view.View
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.HomeBannerBean
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.utils.LoadImageUtils
import com.ls365.lvtu.view.CornerImageView
import com.zhpan.bannerview.holder.ViewHolder

class HomeBannerViewHolder(bannerBean: HomeBannerBean) : ViewHolder<HomeBannerBean> {

    private val bannerBean: HomeBannerBean
    override fun getLayoutId(): Int {
        return R.layout.item_horizon_banner
    }

    init {
        this.bannerBean = bannerBean
    }

    override fun onBind(itemView: View?, data: HomeBannerBean?, position: Int, size: Int) {
        // itemView is force-unwrapped, so a null view throws here. A null data only passes a null
        // picUrl on to loadFitImage.
        val cornerImageView = itemView!!.findViewById<CornerImageView>(R.id.banner_image)
        val bannerImageUtils = LoadImageUtils(itemView.context)
        bannerImageUtils.loadFitImage(cornerImageView, data?.picUrl, R.mipmap.home_banner)
        cornerImageView.setRoundCorner(DensityUtil.dp2px(6F))
        itemView.findViewById<TextView>(R.id.tv_describe).visibility = View.GONE


    }

}
