/*
 * Banner page holder that fills item_horizon_banner from a HorizonBannerBean. imgUrl is loaded
 * into a CornerImageView with rounded corners, and the title goes into tv_describe.
 */
package com.ls365.lvtu.adapter

import android.view.View
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.HorizonBannerBean
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.utils.LoadImageUtils
import com.ls365.lvtu.view.CornerImageView
import com.zhpan.bannerview.holder.ViewHolder

class HorizonBannerViewHolder(bannerBean: HorizonBannerBean) : ViewHolder<HorizonBannerBean> {

    private val bannerBean : HorizonBannerBean
    override fun getLayoutId(): Int {
        return R.layout.item_horizon_banner
    }
    init {
        this.bannerBean = bannerBean
    }

    override fun onBind(itemView: View?, data: HorizonBannerBean?, position: Int, size: Int) {
        // itemView is force-unwrapped, so a null view throws. A null data leaves both imgUrl and
        // title null, so loadImage gets a null url and tv_describe gets null text.
        val cornerImageView = itemView!!.findViewById<CornerImageView>(R.id.banner_image)
        val bannerImageUtils = LoadImageUtils(itemView.context)
        bannerImageUtils.loadImage(cornerImageView,data?.imgUrl,R.mipmap.feedback_icon_image)
        cornerImageView.setRoundCorner(DensityUtil.dp2px(6F))
        itemView.findViewById<TextView>(R.id.tv_describe).text = data?.title
    }

}
