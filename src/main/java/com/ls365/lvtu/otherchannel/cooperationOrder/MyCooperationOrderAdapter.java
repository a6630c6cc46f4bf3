/*
 * Binds each cooperation trade record to an item_my_order row. covert takes the bean at the
 * position, then sets a title and icon from the service and order types, a coloured status label
 * from the state, and the question, category and price text. tabState is set from outside through
 * setTabState and changes the wording for states 5, 7 and 8. It must therefore be set before rows
 * are bound.
 */
package com.ls365.lvtu.otherchannel.cooperationOrder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.CooperationTradeBean;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;

import java.text.DecimalFormat;
import java.util.List;

public class MyCooperationOrderAdapter extends BaseAdapter<CooperationTradeBean> {

    /**
     * Keeps at most two fraction digits and drops trailing zeros, so 123.45 stays "123.45" and
     * 100.0 becomes "100".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###.##");

    /**
     * Tabs 0 and 2 get settlement wording for states 5, 7 and 8; any other value gets refund
     * wording.
     */
    private int tabState = 0;


    public MyCooperationOrderAdapter(List<CooperationTradeBean> mList, Context context) {
        super(mList, context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_order;
    }

    @Override
    protected int getContentLength() {
        return 10;  //直接返回 length
    }


    @Override
    public void covert(BaseRecyclerHolder holder, List<CooperationTradeBean> mList, int position) {
        // position must be a valid index into mList.
        CooperationTradeBean bean = mList.get(position);

        dealOrderTitle(holder, bean);

        dealOrderState(holder, bean);

        holder.setText(R.id.my_order_content, bean.getQuestion());

        holder.setText(R.id.my_order_category, bean.getCategoryName());

        // The location view is hidden on every row this adapter binds.
        holder.getView(R.id.my_order_local).setVisibility(View.GONE);

        // The stored amount is divided by 100 before formatting: 12345 shows as "¥123.45" and
        // 10000 as "¥100".
        holder.setText(R.id.my_order_money, "¥" + decimalFormat.format(bean.getLawyerMoney() / 100.0d));
    }

    private void dealOrderState(BaseRecyclerHolder holder, CooperationTradeBean bean) {
        AppCompatTextView stateTv = (AppCompatTextView) holder.getView(R.id.my_order_state);
        int state = bean.getState();
        // These defaults remain for state 0 and any unlisted state, giving an empty gray_6 label.
        String stateStr = "";
        int colorInt = R.color.gray_6;
        switch (state) {
            case 0:  //待付款(不显示)
                break;
            case 1:  //待接受
            case 3:  //已超时(待服务)
                stateStr = "待服务";
                colorInt = R.color.orange;
                break;
            case 4:  //服务中
                stateStr = "服务中";
                colorInt = R.color.red_state;
                break;
            case 5:  //已完结
                // With refundState 3, tabs 0 and 2 show "已结算" in orange and other tabs show "退款失败"
                // in gray. Any other refundState shows "待结算".
                int refundState = bean.getRefundState();
                if (refundState == 3) {
                    if (tabState == 2 || tabState == 0) {
                        stateStr = "已结算";
                        colorInt = R.color.orange;
                    } else {
                        stateStr = "退款失败";
                        colorInt = R.color.gray_6;
                    }
                } else {
                    stateStr = "待结算";
                    colorInt = R.color.orange;
                }
                break;
            case 6:  //已结算
                stateStr = "已结算";
                colorInt = R.color.green;
                break;
            case 7:  //退款处理中
                // Both branches use orange; only the text depends on the tab.
                if (tabState == 2 || tabState == 0) {
                    stateStr = "待结算";
                    colorInt = R.color.orange;
                } else {
                    stateStr = "退款审核中";
                    colorInt = R.color.orange;
                }
                break;
            case 8:  //已退款
                // On tabs 0 or 2 a refunded order also reads as settled, in green.
                if (tabState == 2 || tabState == 0) {
                    stateStr = "退款成功/已结算";
                    colorInt = R.color.green;
                } else {
                    stateStr = "退款成功";
                    colorInt = R.color.gray_6;
                }
                break;
            case 9:  //已完结且已评论
                stateStr = "已评价";
                colorInt = R.color.gray_6;
                break;
        }
        // The colour is looked up from the resource id through the adapter's context on each bind.
        stateTv.setTextColor(mContext.getResources().getColor(colorInt));
        stateTv.setText(stateStr);
    }

    private void dealOrderTitle(BaseRecyclerHolder holder, CooperationTradeBean bean) {
        AppCompatTextView stateTitle = (AppCompatTextView) holder.getView(R.id.my_order_type);
        ImageView iconView = (ImageView) holder.getView(R.id.my_order_icon);
        int serviceType = bean.getServiceType();
        int orderType = bean.getOrderType();
        // Service type 1 sets text and icon only for order types 1 and 2. Type 2 always sets the
        // phone icon but sets text only for order types 1 and 2. Type 3 ignores the order type.
        // Any other combination leaves the existing text and icon of the views unchanged.
        if (serviceType == 1) {
            if (orderType == 2) {
                stateTitle.setText("图文专问");
                iconView.setImageResource(R.mipmap.list_icon_ask);
            } else if (orderType == 1) {
                stateTitle.setText("图文快问");
                iconView.setImageResource(R.mipmap.list_icon_quick_question);
            }
        } else if (serviceType == 2) {
            if (orderType == 2) {
                stateTitle.setText("电话专问");
            } else if (orderType == 1) {
                stateTitle.setText("电话快问");
            }
            iconView.setImageResource(R.mipmap.we_phone);
        } else if (serviceType == 3) {
            stateTitle.setText("公益咨询");
            iconView.setImageResource(R.mipmap.we_free);
        }

    }

    /**
     * Stores the tab only. Rows already bound keep their labels until they are bound again.
     */
    public void setTabState(int tabState) {
        this.tabState = tabState;
    }
}
