/*
 * Shows an order give-up notice as a notification-style row. onBind first runs the base binding,
 * then parses the payload into a GiveUpBean and sets the message and operation text. A per-trade
 * flag in shared preferences, keyed by IMConstant.getHideGiveUpKey with the trade id, decides
 * whether the clickable give-up row is visible. Tapping that row opens the receive detail page for
 * the trade with showType set to abandon.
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
import cn.wildfirechat.mine.message.OrderGiveUpMessageContent;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.im.constant.IMConstant;
import com.obtevia.im.model.GiveUpBean;
import com.obtevia.utils.JsonUtil;
import com.obtevia.utils.SharedPreferencesUtil;
import com.ls365.lvtu.R;
import com.ls365.lvtu.utils.ToWeexPageUtil;

@MessageContentType(OrderGiveUpMessageContent.class)
@LayoutRes(resId = R.layout.conversation_item_give_up)
@EnableContextMenu
public class OrderGiveUpMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.layout_give_up)
    LinearLayout layout_give_up;
    @BindView(R.id.tv_message)
    TextView tv_message;
    @BindView(R.id.tv_handle)
    TextView tv_handle;
    private boolean otherReasonIsChecked = false;
    private String tempOtherReason = "";
    /**
     * The payload of the last bound message; onGiveUp reads its type and trade id.
     */
    private GiveUpBean bean;
    public OrderGiveUpMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        OrderGiveUpMessageContent content = (OrderGiveUpMessageContent) message.message.content;
        bean = JsonUtil.fromJsonToObject(content.getContent(), GiveUpBean.class);

        // The flag defaults to false, so the row stays visible until true is stored for this trade
        // id. Both branches set visibility, so a reused row never shows another trade's state.
        Boolean IsHide = (Boolean) SharedPreferencesUtil.Obtain(IMConstant.getHideGiveUpKey(bean.getTradeId()), false);
        if (!IsHide) {
            layout_give_up.setVisibility(View.VISIBLE);
        } else {
            layout_give_up.setVisibility(View.GONE);
        }
        tv_message.setText(bean.getMessage());
        tv_handle.setText(bean.getOperateMessage());
    }

    @OnClick(R.id.layout_give_up)
    public void onGiveUp(View v) {

        // This always opens the receive page, unlike the apply holder, which chooses by user id.
        // Type 5 gives /pages/checkFile/receiveDetail.js and any other type gives
        // /pages/cooperation/receiveDetail.js.
        String path = "/pages/" + (bean.getType() == 5 ? "checkFile" : "cooperation") + "/receiveDetail.js";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tradeId", bean.getTradeId());
        // This extra key goes only to this page; the other holders send tradeId alone.
        jsonObject.put("showType", "abandon");

        ToWeexPageUtil.Companion.toServiceWeexPage("", path, jsonObject);
    }

    /**
     * Answers true for every message and tag, the opposite of
     * OrderRefuseCancelMessageContentViewHolder.
     */
    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return true;
    }
}
