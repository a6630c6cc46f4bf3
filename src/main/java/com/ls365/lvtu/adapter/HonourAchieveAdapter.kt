/*
 * Lists academic contributions (学术贡献) in item_honour_achieve rows, choosing the icon and second
 * line by academicType. Tapping a row opens HonourAchievementsOperate, and the type and id extras
 * tell that screen which record and kind to handle.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ls365.lvtu.R
import com.ls365.lvtu.activity.HonourAchievementsOperate
import com.ls365.lvtu.bean.HonourAchieveBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

/**
 * @className HonourAchieveAdapter
 * @description 学术贡献
 */
class HonourAchieveAdapter(mContext: Context, list: MutableList<HonourAchieveBean>)
    : BaseAdapter<HonourAchieveBean>(list, mContext) {

    override fun getContentLength() = 10

    override fun getLayoutId() = R.layout.item_honour_achieve

    override fun covert(holder: BaseRecyclerHolder, mList: MutableList<HonourAchieveBean>, position: Int) {
        val bean = mList[position]
        val img = holder.getView(R.id.item_achieve_img) as ImageView
        val content_tx = holder.getView(R.id.item_achieve_content) as TextView
        // Reset to VISIBLE before the when block so a reused row that was hidden for an earlier
        // item shows again. Only type 1 with an empty influence hides it.
        content_tx.visibility = View.VISIBLE
        // Type 1 shows the article icon with influence, type 2 the book icon with duty, and type 3
        // the video icon with duty.
        when (bean.academicType) {
            1 -> {
                img.setImageResource(R.mipmap.userdata_icon_article)
                content_tx.text = bean.influence
                if (bean.influence.isNullOrEmpty()) {
                    content_tx.visibility = View.GONE
                }
            }
            2 -> {
                img.setImageResource(R.mipmap.userdata_icon_book)
                content_tx.text = bean.duty
            }
            3 -> {
                img.setImageResource(R.mipmap.userdata_icon_video)
                content_tx.text=bean.duty
            }

        }
        holder.setText(R.id.item_achieve_title, bean.title)
        holder.setText(R.id.item_achieve_time, bean.publishedTime)
        holder.setText(R.id.item_achieve_channel, bean.platform)
        //分割线
        val line = holder.getView(R.id.item_achieve_line)
        // The divider is GONE only under the last item, e.g. position 4 in a list of 5. Every
        // other position resets it to VISIBLE.
        if (mList.size - 1 == position) {
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }
        val body = holder.getView(R.id.item_achieve_body) as ConstraintLayout
        // The lambda captures the constructor's mContext and this row's bean, and a new listener
        // replaces the old one on every bind.
        body.setOnClickListener {mContext.startActivity(Intent(mContext,HonourAchievementsOperate::class.java)
                .putExtra("type",bean.academicType)
                .putExtra("id",bean.id)) }
    }

}
