/*
 * Binds each honour or award entry to a row showing organization, award time and name, and hides
 * the divider under the final row. The layout id and length value go to the shared BaseAdapter.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.view.View;

import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.HonourAwardBean;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;

import java.util.List;

public class HonourAwardAdapter extends BaseAdapter<HonourAwardBean> {
    public HonourAwardAdapter(List<HonourAwardBean> listData, Context context) {
        super(listData, context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_honour_award;
    }

    @Override
    protected int getContentLength() {
        // Zero is handed to the base class here, while the sibling adapters in this package return
        // values from 1 to 10.
        return 0;
    }

    @Override
    public void covert(BaseRecyclerHolder holder, List<HonourAwardBean> listData, int position) {
        HonourAwardBean bean = listData.get(position);
        holder.setText(R.id.item_honour_award_organization, bean.getOrganization());
        holder.setText(R.id.item_honour_award_awardTime, bean.getAwardTime());
        holder.setText(R.id.item_honour_award_name, bean.getName());
        // The divider hides only at the last index, so with two entries it shows at position 0 and
        // is hidden at position 1.
        holder.getView(R.id.item_honour_award_line).setVisibility(position == listData.size()-1?View.GONE:View.VISIBLE);
    }
}
