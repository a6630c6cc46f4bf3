/*
 * Binds CooperationTradeBean records into rows of the order-assistant list. covert fills each row
 * with the time, a type label with an icon, the status text and colour, the question, the category
 * and the price, and sets the row button to report the row's bean. The type and status are chosen
 * from serviceType, orderType and chooseState by the two private helpers, and both run on every
 * bind. Button taps reach the host only after setCallBack has been called; before that a tap does
 * nothing.
 */
package com.ls365.lvtu.otherchannel.cooperationOrder.orderAssistant

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.ls365.lvtu.R
import com.ls365.lvtu.bean.CooperationTradeBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.utils.DateUtil

import java.text.DecimalFormat

class CooperationOrderAssistantAdapter(mList: List<CooperationTradeBean>, context: Context) : BaseAdapter<CooperationTradeBean>(mList, context) {

    /**
     * Keeps at most two decimals and drops trailing zeros, so a lawyerMoney of 12345 cents shows
     * as 123.45 and 5000 shows as 50.
     */
    private val decimalFormat = DecimalFormat("###.##")
    private var callback: OrderAssistantCallBack? = null

    override fun getLayoutId(): Int {
        return R.layout.item_order_assistant
    }

    override fun getContentLength(): Int {
        return 10
    }

    override fun covert(holder: BaseRecyclerHolder, mList: List<CooperationTradeBean>, position: Int) {
        val bean = mList[position]
        // 时间
        holder.setText(R.id.assistant_order_time, DateUtil.dealTimeToAskList(bean.createTime))
        // type
        dealAssistantOrderType(holder, bean)
        // 状态
        dealAssistantOrderState(holder, bean.chooseState, bean.showTimer, bean.orderType, bean.serviceType)
        // 内容
        holder.setText(R.id.assistant_order_content, bean.question)
        // 类型
        holder.setText(R.id.assistant_order_category, bean.categoryName)
        // 地点
        val local = holder.getView(R.id.assistant_order_local) as TextView
        // The location field is hidden for every row of this list.
        local.visibility = View.GONE
        // 价格
        holder.setText(R.id.assistant_order_money, decimalFormat.format(bean.lawyerMoney/100.0))
        val btn = holder.getView(R.id.assistant_order_btn) as AppCompatTextView
        // The listener is replaced on every bind, so a reused row reports the bean it currently
        // shows; a tap before setCallBack is a no-op because callback is still null.
        btn.setOnClickListener {
            callback?.clickBtn(bean)
        }
    }

    private fun dealAssistantOrderType(holder: BaseRecyclerHolder, bean: CooperationTradeBean) {
        val type = holder.getView(R.id.assistant_order_type) as AppCompatTextView

        // For serviceType 1, icon stays null unless orderType is 1 or 2, and then no drawable is
        // set.
        var icon: Int? = null
        when (bean.serviceType) {
            1 -> {
                when (bean.orderType) {
                    1 -> {
                        type.text = "图文快问"
                        icon = R.mipmap.list_icon_quick_question
                    }
                    2 -> {
                        type.text = "图文专问"
                        icon = R.mipmap.list_icon_ask
                    }
                }
                if (icon != null) {
                    type.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(icon), null, null, null)
                }
            }
            2 -> {
                when (bean.orderType) {
                    1 -> type.text = "电话快问"
                    2 -> type.text = "电话专问"
                }
                // Phone orders get the phone icon for any orderType, even when neither label
                // branch matched.
                icon = R.mipmap.we_phone
                type.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(icon), null, null, null)
            }
            3 -> {
                icon = R.mipmap.we_free
                type.text = "公益咨询"
                type.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(icon), null, null, null)
            }
        }
    }


    /**
     * chooseState 0-抢单中 1-待服务 3-已放弃 4-其他律师已接单, orderType 1-快问 2-专问, serviceType 3-公益咨询
     */
    private fun dealAssistantOrderState(holder: BaseRecyclerHolder, chooseState: Int, showTimer: String?, orderType: Int, serviceType: Int) {
        val state = holder.getView(R.id.assistant_order_state) as AppCompatTextView
        val btn = holder.getView(R.id.assistant_order_btn) as AppCompatTextView
        // Starts visible because the closed, timed-out, abandoned and taken branches below hide
        // the button, and rows are reused.
        btn.visibility = View.VISIBLE
        when (chooseState) {
            0 -> {
                state.setTextColor(Color.parseColor("#1AC095"))
                // An empty showTimer closes a grabbing order unless serviceType is 3, which keeps
                // the grabbing state whether or not a timer is present.
                if (showTimer.isNullOrEmpty() && serviceType != 3) {
                    state.text = "咨询已关闭"
                    state.setTextColor(Color.parseColor("#888888"))
                    btn.visibility = View.GONE
                } else {
                    state.text = "抢单中"
                    // Checked in order, so serviceType 3 takes priority over orderType when
                    // picking the button label.
                    when {
                        serviceType == 3 -> {
                            btn.text = "立即抢答"
                        }
                        orderType == 1 -> {
                            btn.text = "抢单"
                        }
                        orderType == 2 -> {
                            btn.text = "立即服务"
                        }
                    }

                }
            }
            1 -> {
                state.setTextColor(Color.parseColor("#1AC095"))
                // For a pending order the timer goes into the button label, so a showTimer of
                // 05:00 gives a label of 立即服务(05:00).
                if (showTimer.isNullOrEmpty()) {
                    state.text = "超时未回复"
                    state.setTextColor(Color.parseColor("#888888"))
                    btn.visibility = View.GONE
                } else {
                    state.text = "待服务"
                    btn.text = "立即服务(${showTimer})"
                }
            }
            // States 3 and 4 show grey text and hide the button; chooseState values not listed
            // here change neither the status view nor the button text.
            3 -> {
                state.text = "已放弃"
                state.setTextColor(Color.parseColor("#888888"))
                btn.visibility = View.GONE
            }
            4 -> {
                state.text = "其他律师已接单"
                state.setTextColor(Color.parseColor("#888888"))
                btn.visibility = View.GONE
            }
        }
    }

    /**
     * Implemented by the host screen to act on the bean of the row whose button was tapped.
     */
    interface OrderAssistantCallBack {
        fun clickBtn(bean: CooperationTradeBean)
    }

    fun setCallBack(call: OrderAssistantCallBack) {
        this.callback = call
    }

}
