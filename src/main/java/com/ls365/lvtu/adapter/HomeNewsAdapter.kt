package com.ls365.lvtu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.HomeNewsBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.utils.DateUtil

class HomeNewsAdapter (mList: MutableList<HomeNewsBean>?, val context: Context)  : BaseAdapter<HomeNewsBean>(mList, context) {

    override fun getContentLength(): Int {
        return mList.size
    }

    override fun getLayoutId(): Int {
        return R.layout.item_news
    }

    override fun covert(holder: BaseRecyclerHolder?, mList: MutableList<HomeNewsBean>?, position: Int) {
        var bean:HomeNewsBean? =null
        if(mList!=null){
            bean= mList[position]
        }
        // Throws if holder or the list is null; rows are always bound from a non-null list at a
        // valid position.
        initData(holder!!,bean!!)
    }

    private fun initData(holder: BaseRecyclerHolder, homeBean: HomeNewsBean) {
        holder.setText(R.id.news_content, homeBean.title)
        if (homeBean.timeSpan != 0L) {
            // timeSpan is in seconds and is converted to milliseconds here. For example, 90
            // becomes 90000. Zero means no time, so the field is blanked.
            holder.setText(R.id.news_time, DateUtil.dealTimeToTrade((homeBean.timeSpan*1000)))
        } else {
            holder.setText(R.id.news_time,"")
        }
        val tvRead = holder.getView(R.id.tv_redDot) as TextView
        val tvWaitTime = holder.getView(R.id.news_subtxt) as TextView
        // The title is passed on to setContentData, where a non-empty title replaces the default
        // description.
        val id = homeBean.title
        if (homeBean.statisticsCount != 0) {
            tvRead.visibility = View.VISIBLE
            // Counts above 99 are capped so the badge stays narrow. For example, 150 shows as
            // "99+".
            if (homeBean.statisticsCount > 99) {
                tvRead.text = "99+"
            } else {
                tvRead.text = homeBean.statisticsCount.toString()
                if (homeBean.type == 6) {
                    val layoutParams = tvRead.layoutParams
                    // These sizes are in pixels, not dp.
                    layoutParams.width = 30
                    layoutParams.height = 30
                    tvRead.layoutParams = layoutParams
                }
            }
        } else {
            tvRead.visibility = View.GONE
        }
        val coopera = holder.getView(R.id.cooper_ll) as LinearLayout
        // Rows are recycled, so these views are hidden on every bind and only shown again by the
        // branches below.
        coopera.visibility = View.GONE

        val ivUpDown = holder.getView(R.id.news_xiajia) as ImageView
        ivUpDown.visibility = View.GONE

        // Only types 2, 88 and 89 are shown; every other type is collapsed
        if (homeBean.type == 2) {
            val layoutParams = holder.getView<LinearLayout>(R.id.news_item)
            setItemGone(true, layoutParams)

            setTitleData(holder, R.mipmap.home_icon_invite, "邀我解答")
            setContentData(holder, id, "精选免费咨询，免费1V1咨询回复")

            if(homeBean.timeSpan == 0L){
                tvWaitTime.visibility = View.GONE
            }else {
                tvWaitTime.visibility = View.VISIBLE
                // Elapsed milliseconds are the current time minus timeSpan×1000.
                tvWaitTime.text = "已等待${DateUtil.getTime(System.currentTimeMillis()-homeBean.timeSpan*1000L)}"
                tvWaitTime.setBackgroundResource(R.drawable.gray_circle)
            }
        } else if (homeBean.type != 88 && homeBean.type != 89) {
            val layoutParams = holder.getView<LinearLayout>(R.id.news_item)
            setItemGone(false, layoutParams)
        } else {
            val layoutParams = holder.getView<LinearLayout>(R.id.news_item)
            setItemGone(true, layoutParams)

            if (homeBean.type == 88) {
                setTitleData(holder, R.mipmap.ic_home_youxiang, "专业咨询")
                setContentData(holder, id, "精准专业问题，VIP优享接洽")
                ivUpDown.visibility = View.VISIBLE
                ivUpDown.setImageResource(R.mipmap.tag_up)
            } else {
                setTitleData(holder, R.mipmap.anyuan, "案源中心")
                setContentData(holder, id, "精选案源")
            }

            // This runs after the badge logic above, so types 88 and 89 never show a count.
            tvRead.visibility = View.GONE
            tvRead.text = ""
            tvWaitTime.visibility = View.GONE
        }
    }

    private fun setTitleData(holder: BaseRecyclerHolder, resId: Int, str: String?) {
        holder.setImageResource(R.id.news_img, resId)
        holder.setText(R.id.news_title, str)
    }

    private fun setContentData(holder: BaseRecyclerHolder, id: String?, str: String?) {
        if(id.isNullOrEmpty()){
            holder.setText(R.id.news_content, str)
        } else {
            holder.setText(R.id.news_content, id)
        }
    }

    /**
     * -2 and -1 are WRAP_CONTENT and MATCH_PARENT. A collapsed row gets size 0 as well as GONE, so
     * it takes no space.
     */
    fun setItemGone(isVisible: Boolean, itemView: View) {
        val layoutParams2 = itemView.layoutParams
        if (isVisible) {
            layoutParams2.height = -2
            layoutParams2.width = -1
            itemView.visibility = View.VISIBLE
            return
        }
        layoutParams2.height = 0
        layoutParams2.width = 0
        itemView.visibility = View.GONE
        itemView.layoutParams = layoutParams2
    }
}
