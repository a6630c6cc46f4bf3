/*
 * Shows a list of plain strings, one per row, each set straight into the row's text view.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ls365.lvtu.R;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;

import java.util.List;

public class OrderExplainAdapter extends BaseAdapter<String> {
    public OrderExplainAdapter(List<String> listData, Context context) {
        super(listData, context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_explain;
    }

    @Override
    protected int getContentLength() {
        return 1;
    }

    @Override
    public void covert(BaseRecyclerHolder holder, List<String> listData, int position) {
        String str = listData.get(position);
        // Each string is shown as it is, so an empty string gives an empty row.
        TextView textView = (TextView) holder.getView(R.id.item_quick_reply);
        textView.setText(str);
    }
}
