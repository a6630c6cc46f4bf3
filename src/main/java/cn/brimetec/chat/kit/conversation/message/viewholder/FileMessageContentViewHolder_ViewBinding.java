/*
 * Connects a file message holder to its layout: after the parent binding, it assigns the name,
 * size and state texts, icon, mask and file card, and attaches debounced click listeners that call
 * onClick for the download icon and onClickLayout for the card. unbind may run only once; it nulls
 * the holder's view fields, detaches both listeners and then defers to the parent unbind.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ls365.lvtu.R;

public class FileMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private FileMessageContentViewHolder target;

    /**
     * The clicked views are kept so unbind can remove their listeners after the holder fields are
     * cleared.
     */
    private View downloadStateViewRef;
    private View layoutFileViewRef;

    public FileMessageContentViewHolder_ViewBinding(final FileMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.tv_file_name = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tv_file_name'", TextView.class);
        target.tv_file_size = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tv_file_size'", TextView.class);
        target.tv_file_state = Utils.findRequiredViewAsType(source, R.id.tv_file_state, "field 'tv_file_state'", TextView.class);
        View view;
        // Required lookup: a layout without iv_download_state fails here, and the description
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_download_state, "field 'iv_download_state' and method 'onClick'");
        target.iv_download_state = Utils.castView(view, R.id.iv_download_state, "field 'iv_download_state'", ImageView.class);
        downloadStateViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.iv_file_icon = Utils.findRequiredViewAsType(source, R.id.iv_file_icon, "field 'iv_file_icon'", ImageView.class);
        target.iv_mask = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'iv_mask'", ImageView.class);
        View view2;
        view2 = Utils.findRequiredView(source, R.id.layout_file, "field 'layout_file' and method 'onClickLayout'");
        target.layout_file = Utils.castView(view2, R.id.layout_file, "field 'layout_file'", RelativeLayout.class);
        layoutFileViewRef = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLayout(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FileMessageContentViewHolder target = this.target;
        // Calling unbind twice throws, since target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_file_name = null;
        target.tv_file_size = null;
        target.tv_file_state = null;
        target.iv_download_state = null;
        target.iv_file_icon = null;
        target.iv_mask = null;
        target.layout_file = null;

        // Each listener captures the target in its closure, so removing them releases the holder.
        downloadStateViewRef.setOnClickListener(null);
        downloadStateViewRef = null;
        layoutFileViewRef.setOnClickListener(null);
        layoutFileViewRef = null;

        super.unbind();
    }
}
