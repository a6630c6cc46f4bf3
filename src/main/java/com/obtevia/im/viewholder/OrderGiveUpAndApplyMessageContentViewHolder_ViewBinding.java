/*
 * Connects OrderGiveUpAndApplyMessageContentViewHolder to its item layout. After the base binding
 * has run, the constructor looks up each required view by id, stores it in the holder's fields,
 * and routes clicks on layout_view to onView. unbind reverses these steps and may be called only
 * once per instance.
 */
package com.obtevia.im.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder_ViewBinding;

import com.ls365.lvtu.R;

public class OrderGiveUpAndApplyMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private OrderGiveUpAndApplyMessageContentViewHolder target;

  /**
   * Kept separately so that unbind can still detach the listener after it has cleared the holder's
   * layout_view field.
   */
  private View layoutViewView;

  public OrderGiveUpAndApplyMessageContentViewHolder_ViewBinding(OrderGiveUpAndApplyMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    // A single lookup serves both the field and the click handler; the lookup throws if the layout
    // lacks this id.
    view = Utils.findRequiredView(source, R.id.layout_view, "field 'layout_view' and method 'onView'");
    target.layout_view = Utils.castView(view, R.id.layout_view, "field 'layout_view'", LinearLayout.class);
    layoutViewView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens at most one detail page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderGiveUpAndApplyMessageContentViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws here instead of
    // writing to a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_reason = null;
    target.view_line = null;
    target.layout_view = null;

    layoutViewView.setOnClickListener(null);
    layoutViewView = null;

    // The base class is unbound last, after this class has released its own views.
    super.unbind();
  }
}
