/*
 * Shows a complaint notification in a conversation. onBind parses the message content into an
 * OrderComplaintBean and builds three label-value lines for reason, type and result, each with a
 * grey five-character label and a colored value. The bean set there is read again by onView when
 * tv_view is tapped. The view link appears, and leads to the complaint feedback page, only when
 * the stored lawyerId equals the bean's userId. Unlike the card holders, this class extends the
 * notification holder and uses one layout for every message.
 */
package com.obtevia.im.viewholder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import cn.wildfirechat.mine.message.OrderComplaintMessageContent;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.im.model.OrderComplaintBean;
import com.obtevia.utils.JsonUtil;
import com.ls365.lvtu.R;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.utils.SpUtil;
import com.ls365.lvtu.utils.ToWeexPageUtil;

/**
 * 新增投诉消息
 */
@MessageContentType(OrderComplaintMessageContent.class)
@EnableContextMenu
@LayoutRes(resId = R.layout.conversation_item_complaint_receive)
public class OrderComplaintMessageContentViewHolder extends NotificationMessageContentViewHolder {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.tv_view)
    TextView tv_view;

    /**
     * Set by onBind and read by onView.
     */
    private OrderComplaintBean bean;

    public OrderComplaintMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {
        // Returns true whatever the message or tag, so the result never depends on the complaint's
        // content.
        return true;
    }

    @Override
    public void onBind(UiMessage message, int position) {
        // The parent's onBind runs first, and then this class fills its own views.
        super.onBind(message, position);
        OrderComplaintMessageContent messageContent = (OrderComplaintMessageContent) message.message.content;
        bean = JsonUtil.fromJsonToObject(messageContent.getContent(), OrderComplaintBean.class);
        tv_title.setText(bean.getTitle());
        // The three spans are reused across all three lines: #666666 for labels, #222222 for
        // values, and #1AC095 for a result value containing 投诉成功.
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#666666"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#222222"));
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(Color.parseColor("#1AC095"));
        String reason = bean.getReason();
        // A null reason becomes 无. Each prefix is five characters, which is why every label span
        // ends at index 5. For example, 投诉原因：无 has length 6, so the value span covers 5 to 6.
        reason = "投诉原因：" + (reason == null ? "无" : reason);
        SpannableStringBuilder builder1 = new SpannableStringBuilder(reason);
        builder1.setSpan(foregroundColorSpan1, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder1.setSpan(foregroundColorSpan2, 5, reason.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_reason.setText(builder1);
        String type = bean.getType();
        type = "投诉类型：" + (type == null ? "无" : type);
        SpannableStringBuilder builder2 = new SpannableStringBuilder(type);
        builder2.setSpan(foregroundColorSpan1, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder2.setSpan(foregroundColorSpan2, 5, type.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_type.setText(builder2);
        String result = bean.getComplaintResults();
        result = "投诉结果：" + (result == null ? "无" : result);
        SpannableStringBuilder builder3 = new SpannableStringBuilder(result);
        builder3.setSpan(foregroundColorSpan1, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This is a substring test on the whole line, so any result text that contains 投诉成功 is
        // shown in green.
        builder3.setSpan(result.contains("投诉成功") ? foregroundColorSpan3 : foregroundColorSpan2, 5, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_result.setText(builder3);
        // Visibility is set again on every bind, so a recycled holder does not keep the link state
        // of an earlier message.
        int lawyerId = (int) SpUtil.Obtain(BaseApplication.Companion.getContext(), "lawyerId", 0);
        // tv_view is made visible only when the stored lawyerId equals the bean's userId. It is
        // hidden otherwise.
        if (lawyerId == bean.getUserId()) {
            //被投诉结果可看
            tv_view.setVisibility(View.VISIBLE);
        } else {
            tv_view.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.tv_view)
    public void onView(View view) {
        int lawyerId = (int) SpUtil.Obtain(BaseApplication.Companion.getContext(), "lawyerId", 0);
        // pagePath is filled only when lawyerId equals userId, which is also the only case in
        // which onBind shows tv_view.
        String pagePath = "";
        if (lawyerId == bean.getUserId()) {
            //被投诉结果可看
            pagePath = "/pages/complaint/complaintFeedbackDetail.js";
        }
        JSONObject object = new JSONObject();
        // Only tradeId is passed to the feedback page.
        object.put("tradeId", bean.getTradeId());
        ToWeexPageUtil.Companion.toServiceWeexPage("", pagePath, object);
    }
}
