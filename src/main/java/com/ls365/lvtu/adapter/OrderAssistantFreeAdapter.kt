/*
 * Fills one item_order_assistant_free row per FreeConsultBean for a BaseAdapter list, which calls
 * covert for each position and takes the row layout from getLayoutId. covert sets the time, the
 * trimmed question, the specialty and the area. dealAssistantOrderState then styles the action
 * button from the numeric status and the countdown text. Taps on that button go to the callback
 * registered with setCallBack.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ls365.lvtu.R
import com.ls365.lvtu.bean.FreeConsultBean
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.newBean.AssistantOrder
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.DensityUtil

class OrderAssistantFreeAdapter(mList: List<FreeConsultBean>, context: Context?) : BaseAdapter<FreeConsultBean>(mList, context) {
    open interface OrderAssistantCallBack {
        fun clickBtn(bean: FreeConsultBean)
    }

    /**
     * Null until setCallBack runs; taps made before that are dropped by the safe call.
     */
    private var callback: OrderAssistantCallBack? = null

    override fun covert(holder: BaseRecyclerHolder, mList: List<FreeConsultBean>, position: Int) {
        val bean = mList[position]
        holder.setText(R.id.assistant_order_time, DateUtil.dealTimeToAskList(bean?.addTime))
        // The status is converted with toInt before use, so only the values 0, 1 and 2 reach a
        // styled case.
        dealAssistantOrderState(holder, bean.status.toInt(), bean.showTimer,bean.statusName)
        // Leading and trailing whitespace in the question is removed before display.
        holder.setText(R.id.assistant_order_content, bean.questionContent.trim())
        holder.setText(R.id.assistant_order_type, bean.specialtyName)
        val areaTv = holder.getView(R.id.assistant_order_local) as AppCompatTextView
        // A null area and an empty area both hide the label.
        if (bean.areaName.isNullOrEmpty()) {
            areaTv.visibility = View.GONE
        } else {
            areaTv.visibility = View.VISIBLE
            areaTv.text = bean.areaName

        }

        val orderBtn = holder.getView(R.id.assistant_order_btn) as AppCompatTextView
        // Rebound on each covert so the tap reports the bean now shown in this recycled row.
        orderBtn.setOnClickListener { callback?.clickBtn(bean) }

    }


    override fun getContentLength(): Int {
        return 10
    }

    fun setCallBack(call: OrderAssistantCallBack) {
        this.callback = call
    }

    override fun getLayoutId(): Int {
        return R.layout.item_order_assistant_free
    }

    /**
     * Every call first resets the button to bold, 17sp, with a 16dp bottom padding. State 0 with a
     * null timer or one at 00:00:00 takes the same flat, 14sp, unpadded look as state 2. An
     * unlisted status keeps only the reset and whatever text the row had before.
     */
    private fun dealAssistantOrderState(holder: BaseRecyclerHolder, state: Int, showTimer: String?,statusName:String?) {
        val tvBottom = holder.getView(R.id.assistant_order_btn) as AppCompatTextView
        val contentLl = holder.getView(R.id.ll_content_assistant) as ConstraintLayout
        tvBottom.textSize = 17F
        contentLl.setPadding(0, 0, 0, DensityUtil.dp2px(16f))

        val grayColor = Color.parseColor("#BBBBBB")
        tvBottom.setTypeface(null, Typeface.BOLD)
        when (state) {
            0 -> {//抢单中
                if (showTimer == null || showTimer == "00:00:00") {
                    tvBottom.setTypeface(null, Typeface.NORMAL)
                    tvBottom.text = "超时未响应，其他律师已抢单"
                    tvBottom.setTextColor(Color.parseColor("#999999"))
                    tvBottom.setBackgroundResource(R.drawable.button_border_top)
                    contentLl.setPadding(0, 0, 0, 0)
                    tvBottom.textSize = 14F
                } else {
                    // The live countdown is appended to the label, so a timer of 00:12:30 shows it
                    // after the grab text.
                    tvBottom.text = "限时抢单 $showTimer"
                    tvBottom.setVisibility(View.VISIBLE)
                    tvBottom.setTextColor(Color.parseColor("#FFDFBF"))
                    tvBottom.setBackgroundResource(R.drawable.button_gradient_free_green)
                }

            }
            1 -> {
                //待回复
                tvBottom.setText("立即回复");
                tvBottom.setTextColor(Color.parseColor("#1AC095"))
                tvBottom.setBackgroundResource(R.drawable.button_ghost_green)
            }
            2 -> {//超时未响应
                tvBottom.setTypeface(null, Typeface.NORMAL)
                tvBottom.text = "超时未响应，其他律师已抢单"
                tvBottom.setTextColor(Color.parseColor("#999999"))
                tvBottom.setBackgroundResource(R.drawable.button_border_top)
                contentLl.setPadding(0, 0, 0, 0)
                tvBottom.textSize = 14F
            }

        }
    }

    /**
     * Maps the service state to a label and a colour resource, defaulting to orange. State 5
     * checks refundState 3, and any unlisted state shows an empty label in gray_6.
     */
    private fun dealOrderState(holder: BaseRecyclerHolder, myOrderBean: AssistantOrder) {
        var str: String
        val tvState = holder.getView(R.id.assistant_order_state) as AppCompatTextView
        var colorRes = R.color.orange
        when (myOrderBean.state) {
            1 -> {
                str = "待接单"
            }
            3 -> {
                str = "待服务"
            }
            4 -> {
                colorRes = R.color.red_state
                str = "服务中"
            }
            5 -> {
                str = if (myOrderBean.refundState == 3) {
                    "退款失败"
                } else {
                    "待结算"
                }
            }
            6 -> {
                colorRes = R.color.green
                str = "已结算"
            }
            7 -> {
                str = "退款审核中"
            }
            8 -> {
                colorRes = R.color.gray_6
                str = "退款成功"
            }
            9 -> {
                colorRes = R.color.gray_6
                str = "已评价"
            }

            else -> {
                colorRes = R.color.gray_6
                str = ""
            }
        }
        tvState.setTextColor(ContextCompat.getColor(mContext, colorRes))
        tvState.text = str

    }


}
