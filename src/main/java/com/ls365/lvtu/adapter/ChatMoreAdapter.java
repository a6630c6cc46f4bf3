/*
 * Binds ChatMoreBean entries into item_more rows. Each row shows the entry's text with its icon
 * drawn above it, and the icon is faded to alpha 100 of 255 when isEnable is false.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.ls365.lvtu.R;
import com.ls365.lvtu.base.ChatMoreBean;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;

import java.util.List;

public class ChatMoreAdapter extends BaseAdapter<ChatMoreBean> {

    private Context context;
    public ChatMoreAdapter(List<ChatMoreBean> mList, Context context) {
        super(mList, context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_more;
    }

    @Override
    protected int getContentLength() {
        return 1;
    }

    @Override
    public void covert(BaseRecyclerHolder holder, List<ChatMoreBean> list, int position) {
        ChatMoreBean data = list.get(position);
        TextView textView = (TextView) holder.getView(R.id.more_item);
        textView.setText(data.getText());
        Drawable drawable = context.getResources().getDrawable(data.getResId());
        if(data.isEnable()){
            drawable.setAlpha(255);
        }else {
            drawable.setAlpha(100);
        }
        // setCompoundDrawables uses the drawable's current bounds, so they are first set to its
        // minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        // Items from index 4 on get setMargin(0,22). Earlier ones are set back to 0,0, because
        // holders are reused.
        if(position >= 4) {
            holder.setMargin(0,22);
        } else {
            holder.setMargin(0,0);
        }

    }
}
