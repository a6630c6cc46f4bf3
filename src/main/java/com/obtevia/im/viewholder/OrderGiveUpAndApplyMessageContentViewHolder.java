/*
 * Renders an order give-up or apply message as a card. onBind parses the message's JSON payload
 * into an OrderHandleBean, which it keeps in bean, fills the title and reason text from it, and
 * shows the view-detail row only for received messages. A click on that row reaches onView through
 * the companion binding class. onView compares the stored lawyerId with the bean's user ids to
 * pick a send or receive detail page, then opens that page with the trade id. onView reads bean,
 * so onBind must have run first.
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
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.mine.message.OrderGiveUpAndApplyMessageContent;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.im.model.OrderHandleBean;
import com.obtevia.utils.JsonUtil;
import com.ls365.lvtu.R;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.utils.SpUtil;
import com.ls365.lvtu.utils.ToWeexPageUtil;

/**
 * The same layout serves sent and received messages, so onBind handles direction by switching
 * visibility instead of choosing a layout.
 */
@MessageContentType(OrderGiveUpAndApplyMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_order_handle)
@SendLayoutRes(resId = R.layout.conversation_item_order_handle)
@EnableContextMenu
public class OrderGiveUpAndApplyMessageContentViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.view_line)
    View view_line;
    @BindView(R.id.layout_view)
    LinearLayout layout_view;
    /**
     * Holds the payload of the last bound message; each onBind replaces it because the holder is
     * reused for other rows.
     */
    private OrderHandleBean bean;

    public OrderGiveUpAndApplyMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        OrderGiveUpAndApplyMessageContent content = (OrderGiveUpAndApplyMessageContent) message.message.content;
        bean = JsonUtil.fromJsonToObject(content.getContent(), OrderHandleBean.class);
        tv_title.setText(bean.getTitle());
        tv_reason.setText(bean.getContent());

        // Both branches set visibility, so a reused holder never keeps the previous row's state.
        if (message.message.direction == MessageDirection.Receive) {
            view_line.setVisibility(View.VISIBLE);
            layout_view.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
            layout_view.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.layout_view)
    public void onView(View v) {
        // Reads the current user's id from preferences; it is 0 when nothing is stored.
        int mId = (int) SpUtil.Obtain(BaseApplication.Companion.getContext(), "lawyerId", 0);

        // Sender and receiver of the order open different detail pages
        String path = "";
        // userId is checked first, so the send page wins when both ids equal mId, and path stays
        // empty when neither matches. Type 5 selects checkFile and any other type selects
        // cooperation; for example, type 5 with mId equal to serviceUserId gives
        // /pages/checkFile/receiveDetail.js.
        if (mId == bean.getUserId()) {
            path = "/pages/" + (bean.getType() == 5 ? "checkFile" : "cooperation") + "/sendDetail.js";
        } else if (mId == bean.getServiceUserId()) {
            path = "/pages/" + (bean.getType() == 5 ? "checkFile" : "cooperation") + "/receiveDetail.js";
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tradeId", bean.getTradeId());

        ToWeexPageUtil.Companion.toServiceWeexPage("", path, jsonObject);
    }
}
