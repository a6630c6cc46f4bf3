/*
 * Binds each social-duty entry to a row with its organization, duty type and job, and hides the
 * divider under the final row. The layout id and length value are handed to the shared
 * BaseAdapter, which drives the binding.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.view.View;

import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.SocialDutiesBean;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;

import java.util.List;

public class HonourSocialDutiesAdapter extends BaseAdapter<SocialDutiesBean> {
    public HonourSocialDutiesAdapter(List<SocialDutiesBean> listData, Context context) {
        super(listData, context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_honour_social_duties;
    }

    @Override
    protected int getContentLength() {
        return 10;
    }

    @Override
    public void covert(BaseRecyclerHolder holder, List<SocialDutiesBean> listData, int position) {
        SocialDutiesBean bean = listData.get(position);
        holder.setText(R.id.item_social_duties_title,bean.getOrganization());
        holder.setText(R.id.item_social_duties_duty,bean.getDutyType());
        holder.setText(R.id.item_social_duties_position,bean.getJob());
        // With a single entry, position 0 is also the last one, so that lone row shows no divider.
        holder.getView(R.id.item_social_duties_line).setVisibility(position == listData.size()-1?View.GONE:View.VISIBLE);
    }
}
