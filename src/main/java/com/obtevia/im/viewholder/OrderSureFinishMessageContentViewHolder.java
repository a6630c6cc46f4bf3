/*
 * Renders an order-finish confirmation message as a card with a fixed title and a reason taken
 * from the payload. onBind parses the JSON content into an OrderHandleBean and always shows the
 * view-detail row. Clicks reach onView through the binding class and open the send-side detail
 * page for the trade.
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
import cn.wildfirechat.mine.message.OrderSureFinishMessageContent;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.im.model.OrderHandleBean;
import com.obtevia.utils.JsonUtil;
import com.ls365.lvtu.R;
import com.ls365.lvtu.utils.ToWeexPageUtil;

@MessageContentType(OrderSureFinishMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_order_handle)
@SendLayoutRes(resId = R.layout.conversation_item_order_handle)
@EnableContextMenu
public class OrderSureFinishMessageContentViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.view_line)
    View view_line;
    @BindView(R.id.layout_view)
    LinearLayout layout_view;
    /**
     * Holds the last parsed payload; onView reads its type and trade id.
     */
    private OrderHandleBean bean;
    public OrderSureFinishMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        OrderSureFinishMessageContent content = (OrderSureFinishMessageContent) message.message.content;
        bean = JsonUtil.fromJsonToObject(content.getContent(), OrderHandleBean.class);
        // The title is a fixed literal rather than payload data, unlike the apply holder, which
        // takes its title from bean.
        tv_title.setText("订单确认完成邀请");
        tv_reason.setText(bean.getContent());
        // The view-detail row is shown for both directions. It is set explicitly on every bind, so
        // the row stays visible even on a reused holder.
        view_line.setVisibility(View.VISIBLE);
        layout_view.setVisibility(View.VISIBLE);

    }

    @OnClick(R.id.layout_view)
    public void onView(View v) {
        // The page is the same whatever the user's role: type 5 gives
        // /pages/checkFile/sendDetail.js and any other type gives
        // /pages/cooperation/sendDetail.js.
        String path = "/pages/" + (bean.getType() == 5 ? "checkFile" : "cooperation") + "/sendDetail.js";

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tradeId", bean.getTradeId());

        ToWeexPageUtil.Companion.toServiceWeexPage("", path, jsonObject);
    }
}
