/*
 * Shows a refused-cancel notice as a notification-style row. onBind runs the base binding and then
 * parses the payload into an OrderHandleBean. Tapping the row opens the send-side detail page for
 * the trade. Its context-menu filter answers false for every entry.
 */
package com.obtevia.im.viewholder;

import android.view.View;
import android.widget.LinearLayout;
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
import cn.wildfirechat.mine.message.OrderRefuseCancelApplyMessageContent;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.im.model.OrderHandleBean;
import com.obtevia.utils.JsonUtil;
import com.ls365.lvtu.R;
import com.ls365.lvtu.utils.ToWeexPageUtil;

@MessageContentType(OrderRefuseCancelApplyMessageContent.class)
@LayoutRes(resId = R.layout.conversation_item_refuse_cancel)
@EnableContextMenu
public class OrderRefuseCancelMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.layout_give_up)
    LinearLayout layout_give_up;
    @BindView(R.id.tv_message)
    TextView tv_message;
    @BindView(R.id.tv_handle)
    TextView tv_handle;

    /**
     * Set in onBind and read only by onViewDetail, so a row must be bound before it can be
     * clicked.
     */
    private OrderHandleBean bean;
    public OrderRefuseCancelMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        OrderRefuseCancelApplyMessageContent content = (OrderRefuseCancelApplyMessageContent) message.message.content;
        // No text is set here; the payload is kept only so a later click can choose a page and
        // pass the trade id.
        bean = JsonUtil.fromJsonToObject(content.getContent(), OrderHandleBean.class);
    }

    @OnClick(R.id.layout_give_up)
    public void onViewDetail(View v) {

        // This always opens the send page. Type 5 gives /pages/checkFile/sendDetail.js and any
        // other type gives /pages/cooperation/sendDetail.js.
        String path = "/pages/" + (bean.getType() == 5 ? "checkFile" : "cooperation") + "/sendDetail.js";

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tradeId", bean.getTradeId());

        ToWeexPageUtil.Companion.toServiceWeexPage("", path, jsonObject);
    }

    /**
     * Answers false for every message and tag, the opposite of the give-up holder's filter.
     */
    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return false;
    }
}
