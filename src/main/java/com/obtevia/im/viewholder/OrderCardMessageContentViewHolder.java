/*
 * Renders an order card chat message whose labels and fields depend on the bean's type: type 5
 * uses one set of labels and every other type uses another. onBind parses the message content into
 * an OrderCardBean held in the bean field, and both click handlers read that bean later. Tapping
 * the service instruction opens a web notice, and tapping the card opens a sendDetail or
 * receiveDetail page. Both choose their target by whether the stored lawyerId equals userId or
 * serviceUserId. Sent and received messages share one layout.
 */
package com.obtevia.im.viewholder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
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
import cn.wildfirechat.mine.message.OrderCardMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.im.model.OrderCardBean;
import com.obtevia.utils.JsonUtil;
import com.ls365.lvtu.R;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.utils.SpUtil;
import com.ls365.lvtu.utils.ToWeexPageUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 自定义协作订单卡片
 */
@MessageContentType(OrderCardMessageContent.class)
@EnableContextMenu
@ReceiveLayoutRes(resId = R.layout.conversation_item_other_address_order_receive)
@SendLayoutRes(resId = R.layout.conversation_item_other_address_order_receive)
public class OrderCardMessageContentViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_consult)
    TextView tv_consult;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_consult_txt)
    TextView tv_consult_txt;
    @BindView(R.id.tv_content_txt)
    TextView tv_content_txt;
    @BindView(R.id.tv_document)
    TextView tv_document;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.iv_state)
    ImageView iv_state;

    /**
     * Null until the first bind, then replaced on each bind.
     */
    private OrderCardBean bean = null;

    public OrderCardMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        OrderCardMessageContent messageContent = (OrderCardMessageContent) message.message.content;
        bean = JsonUtil.fromJsonToObject(messageContent.getContent(), OrderCardBean.class);
        int type = bean.getType();
        tv_consult_txt.setText(type == 5 ? "订单地区：" : "案件类型：");
        tv_content_txt.setText(type == 5 ? "订单类型：" : "协作类型：");
        tv_title.setText(bean.getTitle());
        // For type 5, the content row shows queryType and the consult row shows queryArea. For
        // other types, the content row repeats the title and the consult row shows queryType.
        tv_content.setText(type == 5 ? bean.getQueryType() : bean.getTitle());
        tv_consult.setText(type == 5 ? bean.getQueryArea() : bean.getQueryType());
        String str1 = (type == 5 ? "现有资料：" : "协作地点：");
        // Takes document for type 5 or queryArea otherwise, and uses 无 when that value is null.
        String doc = (type == 5 ? bean.getDocument() : bean.getQueryArea()) != null ? (type == 5 ? bean.getDocument() : bean.getQueryArea()) : "无";
        str1 = str1 + doc;
        SpannableStringBuilder builder = new SpannableStringBuilder(str1);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#555555"));
        // The label prefix is grey #888888 and the value after it is #555555. Both possible
        // prefixes are five characters long, so the split is at index 5. For example, 协作地点：无 has
        // length 6: the label spans 0 to 5 and the value spans 5 to 6.
        builder.setSpan(foregroundColorSpan, 0, ((type == 5 ? "现有资料：" : "协作地点：")).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorSpan2, (type == 5 ? "现有资料：" : "协作地点：").length(), str1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_document.setText(builder);
        tv_price.setText(bean.getFee() + "元");

        // States other than 2, 5 and 11 clear iv_state.
        switch (bean.getState()) {
            // State 2 shows the cancelled stamp.
            case 2:
                iv_state.setImageResource(R.mipmap.im_state_cancelled);
                break;
            case 5:
                //订单成功结束
                iv_state.setImageResource(R.mipmap.im_state_completed);
                break;
            case 11:
                //订单关闭
                iv_state.setImageResource(R.mipmap.im_state_colsed);
                break;
            default:
                // Holders are recycled, so without this a stamp from an earlier message would stay
                // on the card.
                iv_state.setImageDrawable(null);
                break;
        }
    }

    @OnClick(R.id.tv_service_instruction)
    public void serviceInstruction(View view) {
        // Records an analytics click event before it chooses a page.
        MobclickAgent.onEvent(activity, "LT_App_DT-IM-Rule_CK");
        int lawyerId = (int) SpUtil.Obtain(BaseApplication.Companion.getContext(), "lawyerId", 0);
        JSONObject param = new JSONObject();
        String url = "";
        // The userId test comes first, so if lawyerId equals both ids the first notice page is
        // used.
        if (lawyerId == bean.getUserId()) {
            url = "http://files.example/app/637432043372318591/notice.html";
        } else if (lawyerId == bean.getServiceUserId()) {
            url = "http://files.example/app/637432044146382329/notice.html";
        }
        // A viewer whose id matches neither user gets no navigation at all.
        if (url.isEmpty()) return;
        param.put("url", url);
        // Opens the ARouter route /pages/web, passing the url inside a JSONObject under the key
        // params.
        ARouter.getInstance().
                build("/pages/web").
                withSerializable("params", param).navigation();

    }

    @OnClick(R.id.item)
    public void clickLayout(View view) {
        int lawyerId = (int) SpUtil.Obtain(BaseApplication.Companion.getContext(), "lawyerId", 0);
        JSONObject object = new JSONObject();
        String pagePath = "";
        // Uses the same id test as serviceInstruction. Type 5 uses the checkFile folder and other
        // types use cooperation; for example, a matching userId with type 5 gives
        // /pages/checkFile/sendDetail.js. With no match, pagePath stays empty and is passed
        // unchanged.
        if (lawyerId == bean.getUserId()) {
            pagePath = "/pages/" + (bean.getType() == 5 ? "checkFile" : "cooperation") + "/sendDetail.js";
        } else if (lawyerId == bean.getServiceUserId()) {
            pagePath = "/pages/" + (bean.getType() == 5 ? "checkFile" : "cooperation") + "/receiveDetail.js";
        }
        // Only tradeId is sent to the page, not the whole bean.
        object.put("tradeId", bean.getTradeId());
        ToWeexPageUtil.Companion.toServiceWeexPage("", pagePath, object);

    }
}
