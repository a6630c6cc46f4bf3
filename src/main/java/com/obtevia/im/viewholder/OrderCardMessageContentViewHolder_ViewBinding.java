/*
 * Connects OrderCardMessageContentViewHolder to its item layout through ButterKnife. The
 * constructor fills eight view fields and attaches click listeners that call serviceInstruction
 * and clickLayout. tv_service_instruction and item are click targets only, not holder fields, so
 * their views are kept here for unbind. unbind clears the fields and listeners and may run only
 * once.
 */
package com.obtevia.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder_ViewBinding;

import com.ls365.lvtu.R;

public class OrderCardMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private OrderCardMessageContentViewHolder target;

    /**
     * View for tv_service_instruction, kept only so unbind can remove its listener.
     */
    private View view7f08091a;

    /**
     * View for item, kept for the same reason.
     */
    private View view7f0803bb;

    public OrderCardMessageContentViewHolder_ViewBinding(OrderCardMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the layout or the view has another
        // class, so a layout change that drops one of these views fails when binding.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_consult = Utils.findRequiredViewAsType(source, R.id.tv_consult, "field 'tv_consult'", TextView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
        target.tv_document = Utils.findRequiredViewAsType(source, R.id.tv_document, "field 'tv_document'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.tv_consult_txt = Utils.findRequiredViewAsType(source, R.id.tv_consult_txt, "field 'tv_consult_txt'", TextView.class);
        target.tv_content_txt = Utils.findRequiredViewAsType(source, R.id.tv_content_txt, "field 'tv_content_txt'", TextView.class);
        target.iv_state = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'iv_state'", ImageView.class);
        // The local view variable is reused for both click targets, and each one is saved to its
        // own field before the variable is reassigned.
        view = Utils.findRequiredView(source, R.id.tv_service_instruction, "method 'serviceInstruction'");
        view7f08091a = view;
        // Debounced, so rapid repeat taps on the instruction link are suppressed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.serviceInstruction(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item, "method 'clickLayout'");
        view7f0803bb = view;
        // Tapping anywhere on the item runs clickLayout through the same kind of debounced
        // listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickLayout(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OrderCardMessageContentViewHolder target = this.target;
        // The first call sets target to null, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_consult = null;
        target.tv_content = null;
        target.tv_document = null;
        target.tv_price = null;
        target.tv_consult_txt = null;
        target.tv_content_txt = null;
        target.iv_state = null;

        // Both click targets lose their listeners so they no longer refer to the holder.
        view7f08091a.setOnClickListener(null);
        this.view7f08091a = null;
        view7f0803bb.setOnClickListener(null);
        this.view7f0803bb = null;

        // The parent's bindings are cleared only after this class's own fields and listeners.
        super.unbind();
    }
}
