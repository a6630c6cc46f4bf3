/*
 * Connects OrderGiveUpMessageContentViewHolder to its layout. After the base binding has run, the
 * constructor looks up the give-up row, message text and handle text by id and sends clicks on the
 * row to onGiveUp. unbind detaches the listener, clears the fields, and throws if it is called
 * twice.
 */
package com.obtevia.im.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.ls365.lvtu.R;

public class OrderGiveUpMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private OrderGiveUpMessageContentViewHolder target;

  /**
   * Kept so unbind can remove the click listener even after the holder's field has been nulled.
   */
  private View layoutGiveUpView;

  public OrderGiveUpMessageContentViewHolder_ViewBinding(OrderGiveUpMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A single required lookup feeds both the field and the click wiring; a layout without this id
    // makes the constructor throw.
    view = Utils.findRequiredView(source, R.id.layout_give_up, "field 'layout_give_up' and method 'onGiveUp'");
    target.layout_give_up = Utils.castView(view, R.id.layout_give_up, "field 'layout_give_up'", LinearLayout.class);
    layoutGiveUpView = view;
    // The debouncing listener drops rapid repeat clicks, so repeated taps do not open duplicate
    // pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGiveUp(p0);
      }
    });
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tv_message'", TextView.class);
    target.tv_handle = Utils.findRequiredViewAsType(source, R.id.tv_handle, "field 'tv_handle'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderGiveUpMessageContentViewHolder target = this.target;
    // target is cleared first, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_give_up = null;
    target.tv_message = null;
    target.tv_handle = null;

    layoutGiveUpView.setOnClickListener(null);
    layoutGiveUpView = null;

    // The parent binding is released last, after this class's views.
    super.unbind();
  }
}
