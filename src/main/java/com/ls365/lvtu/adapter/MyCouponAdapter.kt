/*
 * Binds coupon beans into rows of the item_coupon layout. Each row gets the coupon name, a
 * validity range built from the receive and use-end times, and the usage text. couponStatus then
 * picks one status marker and the row opacity, couponType picks between the amount and discount
 * groups, and activityId can override that choice. Each switch is preceded by a reset that hides
 * the views it controls. That way, a row shows nothing left over from a previously bound bean.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.MyCounponListBean
import com.ls365.lvtu.bean.OrderAssistantBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.utils.DateUtil

class MyCouponAdapter(mList: MutableList<MyCounponListBean>, context: Context?) : BaseAdapter<MyCounponListBean>(mList, context) {

    /**
     * Listener stored by setCallBack; it stays null until that method is called.
     */
    private var callback: OrderAssistantCallBack? = null

    override fun getLayoutId(): Int {
         return R.layout.item_coupon
    }

    override fun covert(holder: BaseRecyclerHolder, mList: MutableList<MyCounponListBean>, position: Int) {
        val bean = mList[position]
        holder.setText(R.id.coupon_title, bean.couponName)
        // Both timestamps go through DateUtil with the same pattern and are joined with a dash,
        // giving start-end text.
        holder.setText(R.id.coupon_time, DateUtil.longToString(bean.receiveTime, "yyyy.MM.dd")
                +"-"+DateUtil.longToString(bean.useEndTime, "yyyy.MM.dd"))
        holder.setText(R.id.coupon_long_notice, bean.useInfo)

        // All three markers are hidden first, so statuses 0, 1 and 2 each end with exactly one
        // marker visible; the used and expired cases also dim the whole row to half opacity.
        holder.getView(R.id.coupon_status_unused).visibility = View.INVISIBLE
        holder.getView(R.id.coupon_status_timeout).visibility = View.INVISIBLE
        holder.getView(R.id.coupon_status_used).visibility = View.INVISIBLE
        when(bean.couponStatus) {
            0 -> { //未使用
                holder.getView(R.id.coupon_status_unused).visibility = View.VISIBLE
                holder.itemView.alpha = 1.0f
            }
            1 -> { //已使用
                holder.getView(R.id.coupon_status_used).visibility = View.VISIBLE
                holder.itemView.alpha = 0.5f
            }
            2 -> { //已过期
                holder.getView(R.id.coupon_status_timeout).visibility = View.VISIBLE
                holder.itemView.alpha = 0.5f
            }
        }

        // Baseline before the type switch: both value groups are hidden and the amount tag is
        // shown; each type case then reveals only its own group.
        holder.getView(R.id.coupon_amt_group).visibility = View.INVISIBLE
        holder.getView(R.id.coupon_amt_tag).visibility = View.VISIBLE
        holder.getView(R.id.coupon_discount_group).visibility = View.INVISIBLE
        when(bean.couponType) {
            1 -> { //无门槛
                holder.getView(R.id.coupon_amt_group).visibility = View.VISIBLE
                // couponValue is divided by 100 for display, so a value of 2000 reads as 20.
                holder.setText(R.id.coupon_amt, (bean.couponValue).div(100).toString())
                holder.setText(R.id.coupon_short_notice, "无门槛")
            }
            2 -> { //满减
                holder.getView(R.id.coupon_amt_group).visibility = View.VISIBLE
                holder.setText(R.id.coupon_amt, (bean.couponValue).div(100).toString())
                // Without a useCondition the short notice is cleared; with one, the threshold and
                // the value are both divided by 100, e.g. 10000 and 2000 give a threshold of 100
                // and an amount of 20.
                if (bean.useCondition != null) {
                    holder.setText(R.id.coupon_short_notice,
                        "满${bean.useCondition.toInt().div(100)}-${(bean.couponValue).div(100)}")
                } else {
                    holder.setText(R.id.coupon_short_notice, "")
                }
            }
            3 -> { //折扣
                holder.getView(R.id.coupon_discount_group).visibility = View.VISIBLE
                // Discount is couponValue divided by 10 and printed with one decimal, e.g. 85
                // gives 8.5.
                holder.setText(R.id.coupon_discount, "%.1f".format(bean.couponValue.toFloat().div(10)))
                holder.setText(R.id.coupon_short_notice, "")
            }
        }

        // Runs after the type switch so it wins over any couponType: activityId 7 shows the amount
        // group with a placeholder, hides the amount tag and clears the short notice.
        if (bean.activityId == 7) {
            holder.getView(R.id.coupon_discount_group).visibility = View.INVISIBLE
            holder.getView(R.id.coupon_amt_group).visibility = View.VISIBLE
            holder.getView(R.id.coupon_amt_tag).visibility = View.INVISIBLE
            holder.setText(R.id.coupon_amt,"- -")
            holder.setText(R.id.coupon_short_notice,"")
        }

    }

    override fun getContentLength(): Int {
        // Reads the inherited list, so the value follows the current number of coupons.
        return mList.size
    }

    /**
     * Sets the order-type label text and its left-hand icon from questionType: 0 selects the first
     * text and icon, every other value the second.
     */
    private fun dealAssistantOrderType(holder: BaseRecyclerHolder, type: Int, questionType: Int) {
        var drawable: Drawable
        holder.getView(R.id.assistant_order_type).also {
            (it as AppCompatTextView).text = when(questionType) {
                0 -> "图文快问"
                else -> "图文专问"
            }
            drawable = mContext.resources.getDrawable(when(questionType) {
                0 -> R.mipmap.list_icon_quick_question
                else -> R.mipmap.list_icon_ask
            })
            it.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    private fun dealAssistantOrderState(holder: BaseRecyclerHolder, state: Int, showTimer: String?) {
        val orderState     =  holder.getView(R.id.assistant_order_state)  as AppCompatTextView
        val orderAssistant =  holder.getView(R.id.assistant_order_btn)    as AppCompatTextView
        // The button is made visible up front, and only the branches that hide it change that, so
        // it never stays hidden from an earlier state.
        orderAssistant.visibility = View.VISIBLE

        when(state) {
            0 -> run {
                orderState.text = "抢单中"
                orderState.setTextColor(Color.parseColor("#1AC095"))

                // For state 0 a null or empty showTimer falls back to the same label, color and
                // hidden button as states 2 and 4; otherwise the timer is appended in parentheses
                // to the button text.
                if (showTimer == null || showTimer.isEmpty()) {
                    orderState.text = "用户已改派"
                    orderState.setTextColor(Color.parseColor("#888888"))
                    orderAssistant.visibility = View.GONE
                } else {
                    orderAssistant.text = "立即抢单(${showTimer})"
                }
            }
            1 -> run {
                orderState.text = "待服务"
                orderState.setTextColor(Color.parseColor("#1AC095"))

                // Same fallback as state 0 when there is no timer text.
                if (showTimer == null || showTimer.isEmpty()) {
                    orderState.text = "用户已改派"
                    orderState.setTextColor(Color.parseColor("#888888"))
                    orderAssistant.visibility = View.GONE
                } else {
                    orderAssistant.text = "立即服务(${showTimer})"
                }
            }
            2,4 -> run {
                orderState.text = "用户已改派"
                orderState.setTextColor(Color.parseColor("#888888"))
                orderAssistant.visibility = View.GONE
            }
            3 -> run {
                orderState.text = "您已放弃订单"
                orderState.setTextColor(Color.parseColor("#888888"))
                orderAssistant.visibility = View.GONE
            }
        }
    }

    /**
     * Listener contract that receives an OrderAssistantBean on a button click; it is registered
     * through setCallBack.
     */
    interface OrderAssistantCallBack {
        fun clickBtn(bean: OrderAssistantBean)
    }

    fun setCallBack(call: OrderAssistantCallBack) {
        this.callback = call
    }
}
