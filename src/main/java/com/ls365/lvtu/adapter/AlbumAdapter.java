/*
 * Shows a photo grid with a camera tile in the first slot and every image after it, letting the
 * user pick up to four images. Picks are kept in a shared list passed in by the caller. Each
 * change of that list updates the caller's label: its count and whether it can be clicked.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ls365.lvtu.Interface.AlbumClick;
import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.UploadFileBean;
import com.ls365.lvtu.common.BaseAdapter;
import com.ls365.lvtu.common.BaseRecyclerHolder;
import com.ls365.lvtu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:照片列表
 */
public class AlbumAdapter extends BaseAdapter<UploadFileBean> {
    private Context context;
    private TextView right;
    /**
     * Caller-owned list of picked images, read back through getSelects; it is changed in place.
     */
    private ArrayList<UploadFileBean> selects;
    /**
     * 0 labels the button as finishing, any other value as sending.
     */
    private int type;

    public ArrayList<UploadFileBean> getSelects() {
        return selects;
    }

    public AlbumAdapter(List<UploadFileBean> mDatas, Context context, TextView right, ArrayList<UploadFileBean> selects, int type) {
        super(mDatas, context);
        this.right = right;
        this.selects = selects;
        this.context = context;
        this.type = type;
    }

    @Override
    public void covert(BaseRecyclerHolder holder, List<UploadFileBean> mDatas, int position) {
        Button check = holder.getView(R.id.check);
        // Slot 0 is always the camera tile, so data items are shifted by one.
        if (position == 0) {
            holder.setImageResource(R.id.iv, R.mipmap.camera);
            check.setVisibility(View.GONE);
            holder.getView(R.id.iv).setOnClickListener((view) -> {
                click.takePhoto();
            });
        } else {
            UploadFileBean bean = mDatas.get(position - 1);
            ImageView image = holder.getView(R.id.iv);
            Glide.with(context).load(bean.getUri()).into(image);
            check.setVisibility(View.VISIBLE);
            check.setOnClickListener((view) -> {
                // A selected box may always be cleared; a new pick passes only while at most three
                // are chosen. With three chosen, a fourth is added; with four, a fifth tap shows
                // the limit toast.
                if (view.isSelected() || selects.size() <= 3) {
                    if (selects.contains(bean)) {
                        selects.remove(bean);
                    } else {
                        selects.add(bean);
                    }
                    // The label can be clicked only while at least one image is picked.
                    right.setClickable(selects.size() > 0);
                    if (type == 0) {
                        right.setText("完成 (" + selects.size() + " / 4 )");
                    } else {
                        right.setText("发送 (" + selects.size() + " / 4 )");
                    }
                    view.setSelected(selects.contains(bean));
                } else {
                    ToastUtil.setToast(context, "最多选择4张图片");
                }
            });
            // Restores the check state on bind, since recycled rows keep the last row's state.
            check.setSelected(selects.contains(bean));
        }
    }

    private AlbumClick click;

    public void setClick(AlbumClick click) {
        this.click = click;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_album;
    }

    @Override
    protected int getContentLength() {
        return 2;
    }

    @Override
    public int getItemCount() {
        // One extra row for the camera tile.
        return mList.size() + 1;
    }
}
