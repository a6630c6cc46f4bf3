/*
 * Binds a list of quick-reply strings into item_wechat_quick_reply rows. Each row shows one string
 * in its item_quick_reply text view, and covert fills the row for the given position.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ls365.lvtu.R;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;

import java.util.List;

public class QuickReplyAdapter extends BaseAdapter<String> {

    private Context context;
    public QuickReplyAdapter(List<String> mDatas, Context context) {
        super(mDatas, context);
        this.context = context;
    }

    @Override
    public void covert(final BaseRecyclerHolder holder, List<String> data, int position) {
        // The whole data list is passed in, and only the entry at this position is read.
        String replyContent = data.get(position);
        ((TextView)holder.getView(R.id.item_quick_reply)).setText(replyContent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_wechat_quick_reply;
    }

    @Override
    protected int getContentLength() {
        return 1;
    }
}
