/*
 * Binds InviteAnswerBean items for two list styles. consultType 0 uses item_invite_square and any
 * other value uses item_invite_answer, and both are filled by the same covert code. Each row shows
 * the content with an optional tag icon, the category name, location, time and reply count, all
 * greyed when greyStyle is true. The location comes from AreaUtils. When its province data is
 * empty, getCityName loads it asynchronously and writes the name into the holder once it arrives.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.AreaProvincesBean
import com.ls365.lvtu.bean.InviteAnswerBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.utils.AreaUtils
import com.ls365.lvtu.utils.CategoryUtils
import com.ls365.lvtu.utils.DateUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 邀请解答
 */
class InviteAnswerAdapter(mList: MutableList<InviteAnswerBean>, val context: Context, private val consultType: Int, private val listType: Int) : BaseAdapter<InviteAnswerBean>(mList, context) {

    override fun getContentLength(): Int {
        return 10
    }

    override fun getLayoutId(): Int {
        return if (consultType == 0) {
            //广场
            R.layout.item_invite_square
        } else {
            R.layout.item_invite_answer
        }
    }

    override fun covert(holder: BaseRecyclerHolder?, mList: MutableList<InviteAnswerBean>?, position: Int) {
        val bean = mList?.get(position)
        if (holder != null && bean != null) {
            val tag = holder.getView(R.id.jiedan_jx_tag) as AppCompatImageView
            // Only questionValue 2 shows the 精选 tag, and the content then gets leading spaces.
            // Both branches set the tag's visibility so reused rows are corrected.
            if (bean.questionValue != 2) {
                //非精选
                tag.visibility = View.GONE
                holder.setText(R.id.consult_content, bean.content)
            } else {
                //精选
                tag.visibility = View.VISIBLE
                holder.setText(R.id.consult_content, "              " + bean.content)
            }
            //栏目
            holder.setText(R.id.consult_category, CategoryUtils.getCategoryName(bean.categoryId))

            //区域
            if (bean.locationType == 7 || bean.locationType == 8) {
                holder.setText(R.id.consult_local, "全国")
            } else {
                if (AreaUtils.dataList != null && AreaUtils.dataList?.size != 0) {
                    var proviceCityById = AreaUtils.getProvinceCityById(bean.cityId)
                    // Names longer than 7 characters are cut to 7 plus ..., so a 9-character name
                    // becomes 10 characters. Names of 7 or fewer are kept whole.
                    if (proviceCityById.length > 7) {
                        proviceCityById = proviceCityById.substring(0, 7) + "..."
                    }
                    holder.setText(R.id.consult_local, proviceCityById)
                } else {
                    //区域数据未加载时先获取
                    getCityName(holder, bean.cityId)
                }

            }

            holder.setText(R.id.consult_time, DateUtil.dealTimeToFreeList(bean.addTime))

            val replyCount = holder.getView(R.id.consult_reply) as TextView
            replyCount.visibility = View.VISIBLE
            holder.setText(R.id.consult_reply, "${bean.replyCount}人回复")
            // greyStyle is compared with true, so null counts as not grey. Each branch sets all
            // five colors, so a reused row never keeps the other style.
            if (bean.greyStyle==true){
                holder.setTextColor(R.id.consult_content, "#bbbbbb")
                holder.setTextColor(R.id.consult_category, "#bbbbbb")
                holder.setTextColor(R.id.consult_local, "#bbbbbb")
                holder.setTextColor(R.id.consult_time, "#bbbbbb")
                holder.setTextColor(R.id.consult_reply, "#bbbbbb")
            }else{
                holder.setTextColor(R.id.consult_content, "#222222")
                holder.setTextColor(R.id.consult_category, "#888888")
                holder.setTextColor(R.id.consult_local, "#888888")
                holder.setTextColor(R.id.consult_time, "#888888")
                holder.setTextColor(R.id.consult_reply, "#888888")
            }
        }
    }


    /**
     * Requests the area list through AreaUtils.getAreaDataList and fills consult_local once onNext
     * fires, using the holder passed in at bind time.
     */
    private fun getCityName(holder: BaseRecyclerHolder, cityId: Int) {
        AreaUtils.getAreaDataList(context,object : Observer<MutableList<AreaProvincesBean>> {
            override fun onSubscribe(d: Disposable) {
            }

            // The emitted list is not read. The name is looked up again by cityId and truncated
            // the same way as in covert.
            override fun onNext(data: MutableList<AreaProvincesBean>) {
                var proviceCityById = AreaUtils.getProvinceCityById(cityId)
                if (proviceCityById.length > 7) {
                    proviceCityById = proviceCityById.substring(0, 7) + "..."
                }
                holder.setText(R.id.consult_local, proviceCityById)
            }

            // Errors are ignored, so on failure consult_local keeps whatever text it had.
            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

        })

    }

}
