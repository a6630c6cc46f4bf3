/*
 * Connects OrderRefuseCancelMessageContentViewHolder to its layout. After the base binding has
 * run, the constructor looks up the row and both text views by id and sends row clicks to
 * onViewDetail. unbind detaches that listener, clears the fields, and throws on a second call.
 */
package com.obtevia.im.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.ls365.lvtu.R;

public class OrderRefuseCancelMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private OrderRefuseCancelMessageContentViewHolder target;

  /**
   * Kept so unbind can remove the listener after it has cleared the holder's layout_give_up.
   */
  private View layoutGiveUpView;

  public OrderRefuseCancelMessageContentViewHolder_ViewBinding(OrderRefuseCancelMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The field and the click handler share this lookup; a missing id makes the constructor throw.
    view = Utils.findRequiredView(source, R.id.layout_give_up, "field 'layout_give_up' and method 'onViewDetail'");
    target.layout_give_up = Utils.castView(view, R.id.layout_give_up, "field 'layout_give_up'", LinearLayout.class);
    layoutGiveUpView = view;
    // The debouncing listener drops rapid repeat taps, so each burst of taps starts at most one
    // navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewDetail(p0);
      }
    });
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.tv_handle = Utils.findRequiredViewAsType(source, R.id.tv_handle, "field 'tv_handle'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderRefuseCancelMessageContentViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_give_up = null;
    target.tv_message = null;
    target.tv_handle = null;

    layoutGiveUpView.setOnClickListener(null);
    layoutGiveUpView = null;

    // The parent binding is released only after this class's views.
    super.unbind();
  }
}
