/*
 * Binds each service-experience entry to one list row, filling five text fields from the bean and
 * hiding the divider under the last row. The layout id and a fixed length value are handed to the
 * shared BaseAdapter, which calls covert once for each position it binds.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.view.View;

import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.ConsultantExperienceBean;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;

import java.util.List;

/**
 * <pre>
 *     desc   : 服务经验的数据绑定类
 *
 * </pre>
 */
public class ConsultantExperienceAdapter extends BaseAdapter<ConsultantExperienceBean> {
    public ConsultantExperienceAdapter(List<ConsultantExperienceBean> listData, Context context) {
        super(listData, context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_consultant_expreience;
    }

    @Override
    protected int getContentLength() {
        // A fixed value handed back to the base class; nothing in this adapter reads it.
        return 10;
    }

    @Override
    public void covert(BaseRecyclerHolder holder, List<ConsultantExperienceBean> listData, int position) {
        ConsultantExperienceBean bean = listData.get(position);
        holder.setText(R.id.item_con_experience_title, bean.getAdviserCompany());
        holder.setText(R.id.item_con_experience_time, bean.getConsultantTime());
        holder.setText(R.id.item_con_experience_position, bean.getDuty());
        holder.setText(R.id.item_con_experience_channel, bean.getCompanyType());
        holder.setText(R.id.item_con_experience_scale, bean.getCompanySize());
        // The divider is GONE only when position equals size minus one, so with three entries rows
        // 0 and 1 show it and row 2 does not.
        holder.getView(R.id.item_con_experience_line).setVisibility(position == listData.size() - 1 ? View.GONE : View.VISIBLE);
    }
}
