/*
 * Binds one GrowExperienceBean per row of item_grow_experience. Each row shows the organization,
 * the duty, the begin and end times joined by a dash, and an achievement line prefixed with 成果.
 * The divider line is hidden under the last row.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.view.View

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.GrowExperienceBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

class GrowExperienceListAdapter(mList: MutableList<GrowExperienceBean>, context: Context) : BaseAdapter<GrowExperienceBean>(mList, context) {

    override fun covert(holder: BaseRecyclerHolder, mList: MutableList<GrowExperienceBean>, position: Int) {
        val bean = mList.get(position)
        holder.setText(R.id.item_grow_experience_organization, bean.organization)
        holder.setText(R.id.item_grow_experience_time, bean.beginTime + " — " + bean.endTime)
        holder.setText(R.id.item_grow_experience_duty, bean.duty)
        holder.setText(R.id.item_grow_experience_achievement, "成果： " + bean.achievement)
        val line: View = holder.getView(R.id.item_grow_experience_line)
        // INVISIBLE rather than GONE keeps the divider's space on the last row. The else branch
        // sets reused rows back to VISIBLE.
        line.visibility = if (position == mList.size - 1) View.INVISIBLE else View.VISIBLE
    }

    override fun getContentLength(): Int {
        return 10
    }

    override fun getLayoutId(): Int {
        return R.layout.item_grow_experience
    }

}
