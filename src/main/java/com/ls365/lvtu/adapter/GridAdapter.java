/*
 * Backs a grid of selected pictures followed by one extra add tile. getCount reports the list size
 * plus one, and getView draws a picture at every index below the size and the add tile at the
 * index equal to the size. Deleting a picture removes it from the list passed in and refreshes the
 * grid, while a tap on the add tile is forwarded to the registered GridItemClick.
 */
package com.ls365.lvtu.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ls365.lvtu.Interface.GridItemClick;
import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.UploadFileBean;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private GridItemClick gridItemClcik;
    /**
     * The same list object the caller passes in, so deletions made here change the caller's list
     * directly.
     */
    private ArrayList<UploadFileBean> allSelectedPicture;

    public GridAdapter(Context context , ArrayList<UploadFileBean> allSelectedPicture) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.allSelectedPicture=allSelectedPicture;
    }

    public void setOnGridItemClcik(GridItemClick gridItemClcik){
        this.gridItemClcik=gridItemClcik;
    }


    @Override
    public int getCount() {
        // One slot past the pictures is kept for the add tile, so an empty list still yields one
        // cell.
        return allSelectedPicture.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the picture bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public ImageView image;
        public Button btn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_phontogrid,
                    null);
            holder.image = (ImageView) convertView.findViewById(R.id.child_iv);
            holder.btn = (Button) convertView.findViewById(R.id.child_delete);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            // A reused view already carries its holder in the tag, so the child views are not
            // looked up again.
            holder = (ViewHolder) convertView.getTag();
        }
        if (position == allSelectedPicture.size()) {
            holder.image.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.mipmap.feedback_icon_image));
            holder.image.setVisibility(View.VISIBLE);
            holder.btn.setVisibility(View.GONE);
            holder.image.setOnClickListener(v -> {
                gridItemClcik.onAddItemClick();
            });
            // With four pictures the add tile sits at position 4 and is hidden, so the grid offers
            // no way to add a fifth.
            if (position == 4) {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.btn.setVisibility(View.VISIBLE);
            // Clears any add-tile listener that a reused view may still carry.
            holder.image.setOnClickListener(null);
            // Prefixing the file scheme makes Glide load the path as a local file.
            Glide.with(context).load("file://"+allSelectedPicture.get(position).getPath()).into(holder.image);
            holder.btn.setOnClickListener(v -> {
                allSelectedPicture.remove(position);
                notifyDataSetChanged();
            });
        }

        return convertView;
    }

}
