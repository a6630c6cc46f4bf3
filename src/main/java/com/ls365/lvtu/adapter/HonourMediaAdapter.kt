/*
 * Lists media reports in item_honour_media rows with title, outlet name and report time. Each row
 * has two tap targets. The url button opens the report's url in ShowWebInfo, and the rest of the
 * body opens HonourMediaReportOperate with the report id.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ls365.lvtu.R
import com.ls365.lvtu.activity.HonourMediaReportOperate
import com.ls365.lvtu.bean.HonourMediaBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.router.ShowWebInfo

/**
 * @className HonourMediaAdapter
 * @description 媒体报道适配器
 */
class HonourMediaAdapter(mContext: Context, list: MutableList<HonourMediaBean>)
    : BaseAdapter<HonourMediaBean>(list, mContext) {

    override fun getContentLength() = 10

    override fun getLayoutId() = R.layout.item_honour_media

    override fun covert(holder: BaseRecyclerHolder, mList: MutableList<HonourMediaBean>, position: Int) {
        val bean = mList[position]
        holder.setText(R.id.item_media_title, bean.title)
        holder.setText(R.id.item_media_content, bean.mediaName)
        holder.setText(R.id.item_media_time, bean.reportTime)
        val urlBt = holder.getView(R.id.item_media_url) as TextView
        // Both listeners are set again on every bind, replacing the previous ones, so a recycled
        // holder opens the bean it now shows.
        urlBt.setOnClickListener {
            //打开报道链接
            mContext.startActivity(Intent(mContext, ShowWebInfo::class.java).putExtra("url", bean.url))
        }
        val body = holder.getView(R.id.item_media_body) as ConstraintLayout
        body.setOnClickListener {
            mContext.startActivity(Intent(mContext, HonourMediaReportOperate::class.java)
                    .putExtra("id", bean.id))
        }

    }

}
