/*
 * Binds order rows: an icon and label from question and service type, a colored status text, the
 * content line, category, region and amount. The status wording also depends on tabState, set
 * through setTabState; on tab 4 the refund status replaces the normal status text. covert fills
 * each row and is called by the shared BaseAdapter.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ls365.lvtu.R;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;
import com.ls365.lvtu.newBean.MyOrder;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter<MyOrder> {

    /**
     * Set from outside; only the value 4 changes binding, turning on the refund wording.
     */
    private int tabState = 0;

    public MyOrderAdapter(List<MyOrder> listData, Context context) {
        super(listData, context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_order_new;
    }

    @Override
    protected int getContentLength() {
        return 10;
    }

    @Override
    public void covert(BaseRecyclerHolder holder, List<MyOrder> listData, int position) {
        MyOrder item = listData.get(position);
        dealOrderTitle(holder, item.getQuestionType(), item.getServiceType());
        dealOrderState(holder, item);

        // Service type 1 gets a generated sentence naming the specialty in place of the user's
        // content.
        holder.setText(R.id.my_order_content, item.getServiceType() == 1 ? "我想要电话咨询" + item.getSpecialtyName() + "的问题。" : item.getContent());
        holder.setText(R.id.my_order_category, item.getSpecialtyName());
        // Province and city are joined with a hyphen, so province A and city B show as "A-B".
        holder.setText(R.id.my_order_local, item.getProvince() + "-" + item.getCity());
        // The amount is divided by 100 as a float, so 1999 shows as "¥19.99" and 2000 as "¥20.0".
        holder.setText(R.id.my_order_money, "¥" + item.getServiceProviderAmount() / 100f);

        if (position == 0) {
            // Only the row at position 0 is given the extra margins through the holder.
            holder.setMargin(12, 12, 12, 12);
        }
    }

    /**
     * 处理订单状态
     */
    private void dealOrderState(BaseRecyclerHolder holder, MyOrder item) {
        AppCompatTextView tv = (AppCompatTextView) holder.getView(R.id.my_order_state);
        String orderState = "";
        // Gray with empty text stays in place for any status the switch does not list.
        int colorId = R.color.gray_6;
        //0 待支付,1 待服务(已支付),2 服务中,3 已结算,4 已关闭
        switch (item.getStatus()) {
            case 0:
                orderState = "待支付";
                break;
            case 1:
                orderState = "待服务";
                colorId = R.color.orange;
                break;
            case 2:
                orderState = "服务中";
                colorId = R.color.red_state;
                break;
            case 3:
                // A settle status of 1 shows green, with a refund note added when the after-sale
                // status is 2; any other settle status means still awaiting settlement, in orange.
                if (item.getSettleStatus() == 1) {
                    orderState = item.getAfterSaleStatus() == 2 ? "退款成功/已结算" : "已结算";
                    colorId = R.color.green;
                } else {
                    orderState = "待结算";
                    colorId = R.color.orange;
                }
                break;
            case 4:
                orderState = "已关闭";
                break;
        }
        //退款
        if (tabState == 4 && item.getAfterSaleStatus() != 0) {
            if (item.getAfterSaleStatus() == 2) {
                orderState = "退款成功";
                colorId = R.color.gray_6;
            } else if (item.getAfterSaleStatus() == 3) {
                orderState = "退款失败";
                colorId = R.color.gray_6;
            } else {
                orderState = "退款审核中";
                colorId = R.color.orange;
            }
        }
        // Resolves the chosen color resource id to an actual color before applying it.
        tv.setTextColor(mContext.getResources().getColor(colorId));
        tv.setText(orderState);
    }

    /**
     * 处理订单的问题种类和图标
     */
    private void dealOrderTitle(BaseRecyclerHolder holder, int questionType, int serviceType) {
        AppCompatTextView tv = (AppCompatTextView) holder.getView(R.id.my_order_type);
        ImageView icon = (ImageView) holder.getView(R.id.my_order_icon);
        // Any non-zero question type counts as the specialist kind, and any non-zero service type
        // picks the phone icon and label.
        if (questionType == 0) {  //快问
            icon.setImageResource(serviceType == 0 ? R.mipmap.list_icon_quick_question_new : R.mipmap.tel_quick_new);
            tv.setText(serviceType == 0 ? "图文快问" : "电话快问");
        } else {  //专问
            tv.setText(serviceType == 0 ? "图文专问" : "电话专问");
            icon.setImageResource(serviceType == 0 ? R.mipmap.list_icon_ask_new : R.mipmap.tel_one_new);
        }
    }

    public void setTabState(int tabState) {
        this.tabState = tabState;
    }

}
