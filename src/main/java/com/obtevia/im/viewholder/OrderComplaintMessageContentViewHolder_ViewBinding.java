/*
 * Binds OrderComplaintMessageContentViewHolder's five text views through ButterKnife and sends
 * tv_view clicks to onView. It extends MessageContentViewHolder_ViewBinding rather than the normal
 * binding used by the two card holders. unbind clears the fields, removes the listener and then
 * calls the parent, and it throws if called a second time.
 */
package com.obtevia.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.ls365.lvtu.R;

public class OrderComplaintMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
    private OrderComplaintMessageContentViewHolder target;

    /**
     * Holds tv_view so unbind can remove its listener.
     */
    private View view7f080938;

    public OrderComplaintMessageContentViewHolder_ViewBinding(OrderComplaintMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
        // tv_view is both a field and a click target, so it is found once and then cast to
        // TextView.
        view = Utils.findRequiredView(source, R.id.tv_view, "field 'tv_view' and method 'onView'");
        target.tv_view = Utils.castView(view, R.id.tv_view, "field 'tv_view'", TextView.class);
        view7f080938 = view;
        // Debounced, so rapid repeat taps on the view link are suppressed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onView(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OrderComplaintMessageContentViewHolder target = this.target;
        // The first call sets target to null, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_reason = null;
        target.tv_type = null;
        target.tv_result = null;
        target.tv_view = null;

        // Removing the listener stops tv_view from keeping a reference to the holder.
        view7f080938.setOnClickListener(null);
        this.view7f080938 = null;

        // The parent's bindings are cleared last, after this class's own fields and listener.
        super.unbind();
    }
}
