/*
 * Connects OrderCancelMessageContentViewHolder's fields to views in its item layout through
 * ButterKnife and sends clicks on layout_view to onView. The constructor looks up every required
 * view. unbind reverses this work and may run only once per binding.
 */
package com.obtevia.im.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder_ViewBinding;

import com.ls365.lvtu.R;

public class OrderCancelMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private OrderCancelMessageContentViewHolder target;

    /**
     * Keeps the layout_view reference so unbind can detach its click listener.
     */
    private View view7f080466;

    public OrderCancelMessageContentViewHolder_ViewBinding(OrderCancelMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
        target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
        // A single lookup serves both the field and the click handler. The view is cast to
        // LinearLayout for the field and also receives the listener.
        view = Utils.findRequiredView(source, R.id.layout_view, "field 'layout_view' and method 'onView'");
        target.layout_view = Utils.castView(view, R.id.layout_view, "field 'layout_view'", LinearLayout.class);
        view7f080466 = view;
        // ButterKnife's debouncing listener suppresses rapid repeat clicks before calling onView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onView(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OrderCancelMessageContentViewHolder target = this.target;
        // The first call sets target to null, so a second call on the same binding throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_reason = null;
        target.view_line = null;
        target.layout_view = null;

        // Removing the listener stops the view from keeping a reference to the holder through the
        // anonymous listener.
        view7f080466.setOnClickListener(null);
        this.view7f080466 = null;

        // The parent's bindings are cleared last, after this class's own fields.
        super.unbind();
    }
}
