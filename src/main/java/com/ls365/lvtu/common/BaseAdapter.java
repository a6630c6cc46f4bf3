/*
 * Rows are built by inflating getLayoutId() into a BaseRecyclerHolder whose view cache is sized by
 * getContentLength(), and binding is handed to the subclass's covert with the whole list and the
 * position. After binding, a tap passes that position's item to the listener set through
 * addItemClickListener, if one is set.
 */
package com.ls365.lvtu.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ls365.lvtu.Interface.ItemClick;

import java.util.List;

/**
 * One-layout list adapter: a row per item of mList, bound by covert. getContentLength sizes each
 * row's view cache.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    protected List<T> mList;
    protected Context mContext;
    private ItemClick<T> itemClick;

    public BaseAdapter(List<T> list, Context context) {
        mList = list;
        mContext = context;
    }

    protected abstract int getLayoutId();

    protected abstract int getContentLength();

    public abstract void covert(BaseRecyclerHolder holder, List<T> list, int position);

    public void addItemClickListener(ItemClick<T> itemClick) {
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return BaseRecyclerHolder.getBaseRecyclerHolder(
                LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false), getContentLength(), mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        covert(holder, mList, position);
        // Set again on every bind, so a recycled row reports the item at the position it was last
        // bound to.
        holder.itemView.setOnClickListener(v -> {
            if (itemClick != null) itemClick.onItemClick(v, mList.get(position), position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }
}
