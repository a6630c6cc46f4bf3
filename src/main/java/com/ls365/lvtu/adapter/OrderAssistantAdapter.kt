/*
 * Fills one item_order_assistant row per AssistantOrder for a BaseAdapter list: the base calls
 * covert for each position, getLayoutId for the row layout and getContentLength for the count.
 * covert first sets the fields shared by every order (content, specialty, area). It then styles
 * the strategy banner and the action button from bean.strategy and shows or hides the transfer
 * marks. Last, it branches on orderTye: 1 goes through dealOrderState and dealOrderTitle and shows
 * money divided by 100, and any other value goes through dealAssistantOrderState and
 * dealAssistantOrderType and shows money as given. Rows are recycled, so most visibility, colour,
 * padding and size changes are set on both sides of a branch. Button taps go to the callback set
 * through setCallBack.
 */
package com.ls365.lvtu.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ls365.lvtu.R
import com.ls365.lvtu.common.BaseAdapter
import com.ls365.lvtu.common.BaseRecyclerHolder
import com.ls365.lvtu.dialog.OrderTransferDialog
import com.ls365.lvtu.newBean.AssistantOrder
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.DensityUtil
import com.qmuiteam.qmui.layout.QMUILinearLayout
import java.text.DecimalFormat

/**
 * ctx is kept as a property because the transfer click handlers build OrderTransferDialog from it,
 * while the base class receives it as mContext.
 */
class OrderAssistantAdapter(mList: List<AssistantOrder>, val ctx: Context?) : BaseAdapter<AssistantOrder>(mList, ctx) {
    /**
     * Stays null until setCallBack runs; the safe call in the click listener makes earlier taps do
     * nothing.
     */
    private var callback: OrderAssistantCallBack? = null
     /**
      * Implemented by the host screen; clickBtn receives the bean that was bound to the row whose
      * action button was tapped.
      */
     open interface OrderAssistantCallBack {
        fun clickBtn(bean: AssistantOrder)
    }
    /**
     * Prints at most two decimals and drops trailing zeros: 1999 cents gives 19.99, 1250 gives
     * 12.5 and 1200 gives 12.
     */
    private val decimalFormat= DecimalFormat("###.##");

    /**
     * Runs on every bind of a recycled holder, so each listener and style set here replaces
     * whatever the previous order left on the same views.
     */
    override fun covert(holder: BaseRecyclerHolder, mList: List<AssistantOrder>, position: Int) {
        val bean = mList[position]
        holder.setText(R.id.assistant_order_content, bean.content)
        holder.setText(R.id.assistant_order_category, bean.specialtyName)
        val areaTv = holder.getView(R.id.assistant_order_local) as AppCompatTextView
        // A null area and an empty area both hide the label.
        if (bean.area.isNullOrEmpty()) {
            areaTv.visibility = View.GONE
        } else {
            areaTv.visibility = View.VISIBLE
            areaTv.text = bean.area

        }
        val orderBtn = holder.getView(R.id.assistant_order_btn) as AppCompatTextView
        val zunxiangLl = holder.getView(R.id.zunxiang_ll) as LinearLayout
        val tvStrategy = holder.getView(R.id.tv_strategy) as TextView
        val imgStrategy = holder.getView(R.id.strategy_img) as ImageView
        val zengjiarTip = holder.getView(R.id.tv_extra_tip) as AppCompatTextView
        val zunxiangTip = holder.getView(R.id.tv_zunxiang_tip) as TextView
        // Both tips start hidden on each bind; only the strategy 13 branch below turns them back
        // on.
        zengjiarTip.visibility = View.GONE
        zunxiangTip.visibility = View.GONE
        // Strategies 11, 12, 13 and 201 count as assigned orders and show the banner; any other
        // value hides it and uses the green button.
        if (bean.strategy == 11 || bean.strategy == 13 || bean.strategy == 12 || bean.strategy == 201) {//指派单
            zunxiangLl.visibility = View.VISIBLE
            // Only strategy 201 greys the banner, so the others start from the plain one.
            zunxiangLl.background = null
            // The default title colour; the 201 branch overrides it with grey.
            tvStrategy.setTextColor(Color.parseColor("#111F34"))
            if (bean.strategy == 12) {//优享指派单
                orderBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                tvStrategy.setText("优享指派单")
                orderBtn.setBackgroundResource(R.drawable.order_grab_gradient_youxiang)
                imgStrategy.setImageResource(R.mipmap.icon_youxiang_dark)
            } else if (bean.strategy == 201) {
                orderBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                tvStrategy.setText("追问指派单")
                tvStrategy.setTextColor(Color.parseColor("#666666"))
                orderBtn.setBackgroundResource(R.drawable.button_green)

                imgStrategy.setImageResource(R.mipmap.icon_free3_16)
                zunxiangLl.setBackgroundResource(R.drawable.order_gray_title_gradient)
            }else {
                if (bean.strategy == 11) {//尊享指派单
                    tvStrategy.setText("尊享指派单")
                    orderBtn.setTextColor(ContextCompat.getColor(mContext, R.color.orange_grab))
                    orderBtn.setBackgroundResource(R.drawable.order_grab_gradient)
                    imgStrategy.setImageResource(R.mipmap.icon_zunxiang_dark)
                } else {//加量包指派单
                    // Reached only by strategy 13, since 11, 12 and 201 are taken by the branches
                    // above.
                    orderBtn.setTextColor(ContextCompat.getColor(mContext, R.color.orange_grab))
                    tvStrategy.setText("加量包派单")
                    orderBtn.setBackgroundResource(R.drawable.order_grab_gradient)
                    imgStrategy.setImageResource(R.mipmap.icon_zunxiang_dark)
                    zunxiangTip.visibility = View.VISIBLE
                    // The quota line appears only while remaining uses are positive and the order
                    // is still open (state 0). For example, remainCount 3 with state 0 shows the
                    // line with 3 left, and remainCount 0 hides it.
                    if (bean.remainCount > 0 && bean.state == 0) {
                        zengjiarTip.visibility = View.VISIBLE
                        zengjiarTip.text = "抢单且回复用户，将消耗1次加量包余额（剩余${bean.remainCount}次）"
                    } else {
                        zengjiarTip.visibility = View.GONE
                    }
                }

            }
        } else {
            zunxiangLl.visibility = View.GONE
            orderBtn.setBackgroundResource(R.drawable.button_green)
            orderBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        }
        //流转单标示
        val transferedTv = holder.getView(R.id.assistant_order_transfer) as AppCompatTextView
        val transferLine = holder.getView(R.id.transfer_line)
        val imgTransferPoint = holder.getView(R.id.assistant_transfer_mark) as AppCompatImageView
        // Only the exact value 1 shows the label, divider and mark; any other value hides all
        // three together.
        if (bean.transferred == 1 ) {
            transferedTv.visibility = View.VISIBLE
            transferLine.visibility = View.VISIBLE
            imgTransferPoint.visibility = View.VISIBLE
        } else {
            transferedTv.visibility = View.GONE
            transferLine.visibility = View.GONE
            imgTransferPoint.visibility = View.GONE
        }
        // Set again on every bind so the lambda captures the current bean rather than the one that
        // last used this holder.
        orderBtn.setOnClickListener {
            callback?.clickBtn(bean)
        }
        transferedTv.setOnClickListener {
            // A null context passed to the constructor makes !! throw here when the label is
            // tapped.
            OrderTransferDialog(ctx!!).show()

        }
        imgTransferPoint.setOnClickListener {
            OrderTransferDialog(ctx!!).show()
        }

        //样式结构按订单类型动态变化
        //询问订单时间，类型等
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        val weixinLine = holder.getView(R.id.weixin_line)
        val timeTv = holder.getView(R.id.assistant_order_time) as AppCompatTextView
        // A fresh LayoutParams is built on each bind, so this branch adds 12dp left, top and right
        // margins, while the other branch applies it with zero margins.
        if (bean.orderTye == 1) {
            weixinLine.visibility = View.VISIBLE
            params.setMargins(DensityUtil.dp2px(12f), DensityUtil.dp2px(12f), DensityUtil.dp2px(12f), 0)
            timeTv.visibility = View.GONE
            (holder.getView(R.id.weixin_ll) as QMUILinearLayout).visibility = View.VISIBLE
            (holder.getView(R.id.ll_content_assistant) as ConstraintLayout).layoutParams = params
            // An ask-order row recycled here leaves its button text, size and bottom padding.
            (holder.getView(R.id.ll_content_assistant) as ConstraintLayout).setPadding(0, 0, 0, 0)
            orderBtn.textSize = 17F
            // The label is cleared, so this branch relies on dealOrderState for the status and
            // leaves the button without text.
            orderBtn.text = ""
            dealOrderState(holder, bean)
            dealOrderTitle(holder, bean)
            // money is read as an integer count and divided by 100.00 before formatting, so a
            // value of 1999 shows 19.99.
            holder.setText(R.id.assistant_order_money, decimalFormat.format(bean.money.toInt()/100.00))
        } else {
            weixinLine.visibility = View.GONE
            (holder.getView(R.id.weixin_ll) as QMUILinearLayout).visibility = View.GONE
            (holder.getView(R.id.ll_content_assistant) as ConstraintLayout).layoutParams = params
            timeTv.visibility = View.VISIBLE
            // DateUtil.dealTimeToAskList formats createTime for the row's time label, which only
            // this branch shows.
            holder.setText(R.id.assistant_order_time, DateUtil.dealTimeToAskList(bean?.createTime))
            //询问订单类型
            dealAssistantOrderState(holder, bean.state, bean.showTimer)
            dealAssistantOrderType(holder, bean.type, bean.questionType)
            // Unlike the orderTye 1 branch, the amount is shown as stored, with no division.
            holder.setText(R.id.assistant_order_money, bean.money)

        }


    }


    /**
     * The row count follows the list size, so it is 0 for an empty list.
     */
    override fun getContentLength(): Int {
        return mList.size
    }

    fun setCallBack(call: OrderAssistantCallBack) {
        this.callback = call
    }

    override fun getLayoutId(): Int {
        return R.layout.item_order_assistant
    }

    /**
     * Type 1 is picture-text and type 2 is phone, with questionType 1 and 2 picking the quick or
     * specialist label. A questionType outside 1 and 2, or a type outside 1 to 3, sets no text, so
     * the recycled view keeps its previous label.
     */
    private fun dealOrderTitle(holder: BaseRecyclerHolder, cooperationTradeBean: AssistantOrder) {
        val tvOrderType = holder.getView(R.id.assistant_order_type) as AppCompatTextView
        val imgType = holder.getView(R.id.assistant_type_icon) as AppCompatImageView
        val type = cooperationTradeBean.type
        val questionType = cooperationTradeBean.questionType
        when (type) {
            1 -> {
                when (questionType) {
                    1 -> tvOrderType.text = "图文快问"
                    2 -> tvOrderType.text = "图文专问"
                }
                // Only questionType 2 gets the ask icon; 1 and any other value fall back to the
                // quick-question icon.
                if (questionType == 2) {
                    imgType.setImageResource(R.mipmap.list_icon_ask)
                } else {
                    imgType.setImageResource(R.mipmap.list_icon_quick_question)
                }

            }
            2 -> {
                when (questionType) {
                    1 -> tvOrderType.text = "电话快问"
                    2 -> tvOrderType.text = "电话专问"
                }
                imgType.setImageResource(R.mipmap.we_phone)
            }
            3 -> {
                tvOrderType.text = "公益咨询"
                imgType.setImageResource(R.mipmap.we_free)
            }
        }
    }

    //区分图文订单电话订单
    private fun dealAssistantOrderType(holder: BaseRecyclerHolder, orderType: Int, questionType: Int) {
        val tvOrderType = holder.getView(R.id.assistant_order_type) as AppCompatTextView
        val imgType = holder.getView(R.id.assistant_type_icon) as AppCompatImageView
        // Here questionType 0 means quick and any non-zero value means specialist, unlike
        // dealOrderTitle, which matches 1 and 2. Any orderType other than 1 is styled as a phone
        // order.
        if (orderType == 1) {
            tvOrderType.text = if (questionType == 0) "图文快问" else "图文专问"
            imgType.setImageResource(if (questionType == 0) R.mipmap.list_icon_quick_question_new else R.mipmap.list_icon_ask_new)

        } else {
            tvOrderType.text = if (questionType == 0) "电话快问" else "电话专问"
            imgType.setImageResource(if (questionType == 0) R.mipmap.tel_quick_new else R.mipmap.tel_one_new)
        }
    }

    /**
     * The button is first reset to visible, 17sp, with a 16dp bottom padding on the content block.
     * States 2, 3 and 4 shrink it to 14sp and remove the padding. States with no case keep the
     * reset values and the previous text.
     */
    private fun dealAssistantOrderState(holder: BaseRecyclerHolder, state: Int, showTimer: String?) {
        val tvState = holder.getView(R.id.assistant_order_state) as AppCompatTextView
        val tvBottom = holder.getView(R.id.assistant_order_btn) as AppCompatTextView
        val contentLl = holder.getView(R.id.ll_content_assistant) as ConstraintLayout
        tvBottom.visibility = View.VISIBLE
        tvBottom.textSize = 17F
        contentLl.setPadding(0, 0, 0, DensityUtil.dp2px(16f))
        val grayColor = Color.parseColor("#888888")
        when (state) {
            0 -> {//抢单中
                tvState.text = "抢单中"
                tvState.setTextColor(Color.parseColor("#1AC095"))

                // A null or empty timer is taken to mean the user reassigned the order: the status
                // turns grey, while the button keeps the grab text and the colours chosen earlier.
                if (showTimer.isNullOrEmpty()) {
                    tvState.text = "用户已改派"
                    tvState.setTextColor(grayColor)
                    tvBottom.text = "抢单"
                } else {
                    tvBottom.text = "抢单"
                }
            }
            1 -> {//待服务
                tvState.text = "待服务"
                tvState.setTextColor(Color.parseColor("#1AC095"))
                tvBottom.setText("立即查看")
                tvBottom.setTextColor(Color.parseColor("#1AC095"))
                tvBottom.setBackgroundResource(R.drawable.button_ghost_green)
            }
            // States 2 and 4 share the same look: a grey status and a flat, smaller bottom bar.
            2 -> {
                tvState.text = "已被抢单"
                tvState.setTextColor(grayColor)
                tvBottom.text = "其他律师已抢单"
                tvBottom.setTextColor(Color.parseColor("#999999"))
                tvBottom.setBackgroundResource(R.drawable.button_border_top)
                contentLl.setPadding(0, 0, 0, 0)
                tvBottom.textSize = 14F
            }
            4 -> {
                tvState.text = "已被抢单"
                tvState.setTextColor(grayColor)
                tvBottom.text = "其他律师已抢单"
                tvBottom.setTextColor(Color.parseColor("#999999"))
                tvBottom.setBackgroundResource(R.drawable.button_border_top)
                contentLl.setPadding(0, 0, 0, 0)
                tvBottom.textSize = 14F
            }
            3 -> {
                tvState.text = "您已放弃订单"
                tvState.setTextColor(grayColor)
                tvBottom.text = "您已放弃订单，用户已改派"
                tvBottom.setTextColor(Color.parseColor("#999999"))
                tvBottom.setBackgroundResource(R.drawable.button_border_top)
                contentLl.setPadding(0, 0, 0, 0)
                tvBottom.textSize = 14F
            }
        }
    }

    /**
     * Maps the service state to a label and a colour resource, with orange by default. States 1,
     * 3, 5 and 7 keep orange, and any unlisted state, 2 included, shows an empty label in gray_6.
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
                // State 5 shows a failed refund only when refundState is 3; any other refundState
                // shows pending settlement.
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
        // ContextCompat.getColor turns the resource id into a colour int using mContext's
        // resources.
        tvState.setTextColor(ContextCompat.getColor(mContext, colorRes))
        tvState.text = str
    }

    fun addFooter() {

    }
}
