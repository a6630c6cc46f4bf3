/*
 * Binds each ServicingListBean into a list row with a checkbox, title, amount and area text.
 * Checkbox changes go to one optional listener, along with that row's bean and position. The
 * checkbox state is read from the bean's isChecked flag on every bind, so callers change the
 * selection by updating the beans and notifying the adapter.
 */
package cn.brimetec.chat.kit.conversation.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obtevia.im.model.ServicingListBean;
import com.ls365.lvtu.R;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;

import java.util.List;

public class ServicingOrderAdapter extends BaseAdapter<ServicingListBean> {
    /**
     * Stays null until setOnCheckedChangeListener is called, and checkbox changes are dropped
     * until then.
     */
    private MyOnCheckedChangeListener myOnCheckedChangeListener;

    @Override
    public void covert(BaseRecyclerHolder holder, List<ServicingListBean> data, int position) {
        ServicingListBean servicingListBean = data.get(position);

        CheckBox cb = holder.getView(R.id.cb);
        // The listener is installed before setChecked for two reasons: a recycled checkbox then
        // reports this row's bean and position, and a state change made by setChecked during
        // binding also reaches the listener.
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (null != myOnCheckedChangeListener) {
                myOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked, servicingListBean, position);
            }
        });
        cb.setChecked(servicingListBean.getIsChecked());
        ((TextView) holder.getView(R.id.tv_title)).setText(servicingListBean.getTitle());
        ((TextView) holder.getView(R.id.tv_money)).setText(servicingListBean.getMoney());
        ((TextView) holder.getView(R.id.tv_area)).setText("查档地区：" + servicingListBean.getArea());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_invite_order;
    }

    private int type = 0;

    public ServicingOrderAdapter(List<ServicingListBean> datas, Context context) {
        super(datas, context);
    }

    public ServicingOrderAdapter(List<ServicingListBean> datas, Context context, int type) {
        super(datas, context);
        this.type = type;
    }

    public void setOnCheckedChangeListener(MyOnCheckedChangeListener myOnCheckedChangeListener) {
        this.myOnCheckedChangeListener = myOnCheckedChangeListener;
    }

    public interface MyOnCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, ServicingListBean servicingListBean, int position);
    }

    @Override
    protected int getContentLength() {
        return 10;
    }
}
