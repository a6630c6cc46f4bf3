/*
 * Shows an order-cancellation chat message as a card and opens a detail page when the card is
 * tapped. onBind parses the message's JSON content into an OrderHandleBean, keeps it in the bean
 * field, and fills the title and reason views. onView later reads that same bean, so a tap depends
 * on an earlier bind. The page it opens depends on whether the stored lawyerId equals the bean's
 * userId or its serviceUserId. Sent and received messages use the same layout.
 */
package com.obtevia.im.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.annotation.ReceiveLayoutRes;
import cn.brimetec.chat.kit.annotation.SendLayoutRes;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder;
import cn.wildfirechat.mine.message.OrderCancelMessageContent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.im.model.OrderHandleBean;
import com.obtevia.utils.JsonUtil;
import com.ls365.lvtu.R;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.utils.SpUtil;
import com.ls365.lvtu.utils.ToWeexPageUtil;

/**
 * 订单撤销消息
 */
@MessageContentType(OrderCancelMessageContent.class)
@EnableContextMenu
@ReceiveLayoutRes(resId = R.layout.conversation_item_order_handle)
@SendLayoutRes(resId = R.layout.conversation_item_order_handle)
public class OrderCancelMessageContentViewHolder extends NormalMessageContentViewHolder {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.view_line)
    View view_line;
    @BindView(R.id.layout_view)
    LinearLayout layout_view;

    /**
     * Replaced on every bind and read by onView. A recycled holder keeps the bean of the message
     * it was last bound to.
     */
    private OrderHandleBean bean;

    public OrderCancelMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        OrderCancelMessageContent messageContent = (OrderCancelMessageContent) message.message.content;
        bean = JsonUtil.fromJsonToObject(messageContent.getContent(), OrderHandleBean.class);
        tv_title.setText(bean.getTitle());
        tv_reason.setText(bean.getContent());
        // Both views are set visible on each bind, so a reused holder shows the divider and the
        // tappable area whatever its earlier state was.
        view_line.setVisibility(View.VISIBLE);
        layout_view.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.layout_view)
    public void onView(View view) {
        String pagePath = "";
        // Reads the current user's id through SpUtil, with 0 as the default when nothing is
        // stored.
        int lawyerId = (int) SpUtil.Obtain(BaseApplication.Companion.getContext(), "lawyerId", 0);
        // When lawyerId equals userId, the cancel detail page opens. When it equals serviceUserId,
        // receiveDetail opens under checkFile for type 5 and under cooperation otherwise; for
        // example, type 3 gives /pages/cooperation/receiveDetail.js. When neither matches,
        // pagePath stays empty.
        if (lawyerId == bean.getUserId()) {
            pagePath = "/pages/checkFile/cancelOrderDetail.js";
        } else if (lawyerId == bean.getServiceUserId()) {
            pagePath = "/pages/" + (bean.getType() == 5 ? "checkFile" : "cooperation") + "/receiveDetail.js";
        }
        // The whole bean is converted to a fastjson JSONObject and sent as the page parameters,
        // where the card and complaint holders send only tradeId.
        ToWeexPageUtil.Companion.toServiceWeexPage("", pagePath, (JSONObject) JSON.toJSON(bean));
    }

}
