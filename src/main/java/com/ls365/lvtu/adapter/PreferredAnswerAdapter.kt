/*
 * Binds each PreferredListBean to an item_preferred_answer row: title, category, region and the
 * formatted showTime go into text views, and then at most one of two status groups is shown. The
 * status is chosen in a fixed priority order inside covert. That order uses the bean's contact
 * flag, the adapter's listType, expiredState, and a check of expiredDatetime against the current
 * clock.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.view.View

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.PreferredListBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.utils.DateUtil

/**
 * 优先回答列表适配器
 */
class PreferredAnswerAdapter(
    mList: List<PreferredListBean>,
    context: Context,
    private val consultType: Int,
    private val listType: Int
) : BaseAdapter<PreferredListBean>(mList, context) {

    override fun getLayoutId(): Int = R.layout.item_preferred_answer

    override fun getContentLength(): Int = 10

    /**
     * Does nothing when the holder or the row's bean is null, so a missing list or holder leaves
     * the row as it was.
     */
    override fun covert(holder: BaseRecyclerHolder?, mList: MutableList<PreferredListBean>?, position: Int) {
        val data = mList?.get(position)
        if (data != null && holder != null) {
            holder.setText(
                R.id.item_content,
                data.title
            )
            holder.setText(
                R.id.item_type_string,
                data.category
            )
            holder.setText(
                R.id.item_location,
                data.region
            )

            // showTime is formatted with two spaces between the date and the time, including
            // seconds.
            holder.setText(
                R.id.item_date,
                DateUtil.longToString(data.showTime,"yyyy.MM.dd  HH:mm:ss")
            )

            // 隐藏所有状态组
            holder.getView(R.id.item_status_care_group).visibility = View.GONE
            holder.getView(R.id.item_status_timeout_group).visibility = View.GONE

            // 根据状态和列表类型显示不同状态组
            when {
                // The first matching branch wins. A contacted item shows neither group even if
                // expiredState is 1, and listType 2 hides both groups before any expiry check is
                // made.
                data.contact -> {
                    // 已联系：不显示任何状态组
                }
                listType == 2 -> {
                    // listType 为 2 时不显示状态组
                }
                data.expiredState == 1 -> {
                    // 已失效
                    holder.getView(R.id.item_status_timeout_group).visibility = View.VISIBLE

                }
                else -> {
                    // 过期时间晚于当前时间则未过期，否则已过期
                    val currentTime = System.currentTimeMillis()
                    // expiredDatetime is compared directly with System.currentTimeMillis, so it
                    // must be in the same unit. A value equal to the current time counts as
                    // expired and shows the timeout group.
                    if (data.expiredDatetime > currentTime) {
                        // 未过期，显示关注组
                        holder.getView(R.id.item_status_care_group).visibility = View.VISIBLE
                        // item_time gets showTimer only on this unexpired path.
                        holder.setText(
                            R.id.item_time,
                            data.showTimer
                        )
                    } else {
                        // 已过期
                        holder.getView(R.id.item_status_timeout_group).visibility = View.VISIBLE

                    }
                }
            }
        }
    }


}
