/*
 * Shows a list of give-up reasons as check boxes in a dialog, with a second look chosen by type.
 * setType picks both the row layout and the extra styling applied in covert, so it needs to be
 * called before rows are bound.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.ls365.lvtu.Interface.ItemClick;
import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.GiveUpBoxBean;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;

import java.util.List;

/**
 * <pre>
 *     desc   : 律师放弃弹框适配器
 *
 * </pre>
 */
public class GiveUpAdapter extends BaseAdapter<GiveUpBoxBean> {
    /**
     * 0 selects the default layout; any other value selects the alternate layout together with the
     * custom check-box background and text colors.
     */
    int type = 0;

    public GiveUpAdapter(List<GiveUpBoxBean> listData, Context context) {
        super(listData, context);
    }

    public interface ItemClickListener extends ItemClick<GiveUpBoxBean> {}

    public void setType(int type){
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return type == 0?R.layout.item_giveup_dialog:R.layout.item_giveup_dialog_cooper;
    }

    @Override
    protected int getContentLength() {
        return 6;
    }
    @Override
    public void covert(BaseRecyclerHolder holder, List<GiveUpBoxBean> listData, int position) {
        GiveUpBoxBean bean = listData.get(position);
        CheckBox giveUpCB = (CheckBox) holder.getView(R.id.item_giveUp_dialog_cb);
        giveUpCB.setChecked(bean.isCheck());
        if(type != 0){
            giveUpCB.setBackground(ContextCompat.getDrawable(mContext,R.drawable.item_giveup_cb_cooper));
            // The text color follows the checked state just copied from the bean, so this has to
            // come after setChecked.
            if(giveUpCB.isChecked()){
                giveUpCB.setTextColor(Color.parseColor("#069175"));
            }else{
                giveUpCB.setTextColor(Color.parseColor("#676F85"));
            }
        }
        giveUpCB.setText(bean.getTitle());
        // The box does not toggle on its own touches; its checked state comes only from the bean
        // each time the row is bound.
        giveUpCB.setClickable(false);
    }
}
