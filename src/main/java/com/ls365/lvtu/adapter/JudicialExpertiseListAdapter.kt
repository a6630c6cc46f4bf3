/*
 * Binds each ExpertEvidence into a judicial expertise row. Name and person in charge are always
 * set, while the phone row and the tag row appear only when their data is present. The tag row is
 * rebuilt on every bind from businessScope2, with one inflated TextView per entry.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.ExpertEvidence
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder

class JudicialExpertiseListAdapter(mList: MutableList<ExpertEvidence>, context: Context) : BaseAdapter<ExpertEvidence>(mList,context) {
    override fun getLayoutId(): Int = R.layout.item_judicial_expertise

    override fun covert(holder: BaseRecyclerHolder, mList: MutableList<ExpertEvidence>, position: Int) {
        val data = mList[position]
        holder.setText(R.id.item_litigationTitle,data.name)
        holder.setText(R.id.item_litigationPersonInCharge,data.personInCharge)
        // A null or empty number hides the phone layout; both branches set visibility because a
        // recycled row keeps whatever the previous item left.
        if (data.contactTel.isNullOrEmpty()){
            holder.getView<View>(R.id.item_litigationPhoneLayout).visibility=View.GONE
        }else{
            holder.getView<View>(R.id.item_litigationPhoneLayout).visibility=View.VISIBLE
            holder.setText(R.id.item_litigationPhoneNum,data.contactTel)
        }
        if (data.businessScope2.isNullOrEmpty()){
            holder.getView<View>(R.id.item_litigationTypeLayout).visibility=View.GONE
        }else{
            holder.getView<View>(R.id.item_litigationTypeLayout).visibility=View.VISIBLE
            (holder.getView<View>(R.id.item_litigationTypeLayout) as ViewGroup?)?.removeAllViews()
            // at most four type tags are shown
            for (i in 0..if (data.businessScope2?.size!! <=4) data.businessScope2?.lastIndex!! else 3 ){
                val view =LayoutInflater.from(mContext).inflate(R.layout.item_judicial_expertise_type,null)
                view as TextView
                view.text=data.businessScope2?.elementAt(i)
                // Inflated with a null parent, the root carries no layout params, so wrap-content
                // params are set before adding it.
                view.layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                (holder.getView<View>(R.id.item_litigationTypeLayout) as ViewGroup?)?.addView(view as View?)
            }
        }

    }

    override fun getContentLength(): Int = mList.size

}
