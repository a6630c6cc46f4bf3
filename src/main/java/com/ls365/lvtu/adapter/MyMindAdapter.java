/*
 * Lists received payments as rows with content, amount in yuan and success time, reusing a general
 * list layout with its type field hidden.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.view.View;

import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.MindBean;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;
import com.ls365.lvtu.utils.DateUtil;

import java.util.List;

public class MyMindAdapter extends BaseAdapter<MindBean> {
    public MyMindAdapter(List<MindBean> listData, Context context) {
        super(listData, context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_list;
    }

    @Override
    protected int getContentLength() {
        return 10;
    }

    @Override
    public void covert(BaseRecyclerHolder holder, List<MindBean> listData, int position) {
        MindBean bean = listData.get(position);
        holder.getView(R.id.item_type).setVisibility(View.GONE);
        holder.setText(R.id.item_content,bean.getContent());
        // A plus sign is put in front, so a money value of 50 reads "+50" beside the yuan unit
        // text.
        holder.setText(R.id.item_number,"+"+bean.getMoney());
        holder.setText(R.id.item_unit,"元");
        // The success time, held as a long, is formatted by DateUtil as year-month-day
        // hour:minute.
        holder.setText(R.id.item_time, DateUtil.longToString(bean.getSuccessTime(),"yyyy-MM-dd HH:mm"));
    }
}
