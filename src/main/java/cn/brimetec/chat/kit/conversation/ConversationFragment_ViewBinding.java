/*
 * Wires a ConversationFragment to views found under a given root view, using ButterKnife helpers.
 * The constructor looks up each required view by id, assigns it to the matching fragment field and
 * routes touch events on the message list and the content layout to the fragment's clickView.
 * unbind reverses this: it clears the fragment's view fields and detaches both touch listeners. It
 * must be called at most once, after construction.
 */
package cn.brimetec.chat.kit.conversation;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.widget.InputAwareLayout;

import com.ls365.lvtu.R;

public class ConversationFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a repeated
   * call.
   */
  private ConversationFragment target;

  /**
   * Kept only so unbind can detach the touch listener from this view.
   */
  private View msgRecyclerView;

  private View contentLayout;

  /**
   * The source must contain every id looked up below; a missing view or one of the wrong type
   * makes the ButterKnife helper throw, and the error names the field in the description string.
   */
  public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    this.target = target;

    View view;
    target.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'rootLinearLayout'", InputAwareLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // Looked up as a plain View first so the same instance can be both cast into the fragment
    // field and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.msgRecyclerView, "field 'recyclerView' and method 'clickView'");
    target.recyclerView = Utils.castView(view, R.id.msgRecyclerView, "field 'recyclerView'", RecyclerView.class);
    msgRecyclerView = view;
    // clickView's boolean is returned as-is, so returning true consumes the touch and the
    // RecyclerView does not handle it further (for example, no scroll).
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.clickView(p0, p1);
      }
    });
    target.inputPanel = Utils.findRequiredViewAsType(source, R.id.inputPanelFrameLayout, "field 'inputPanel'", ConversationInputPanel.class);
    target.multiMessageActionContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.multiMessageActionContainerLinearLayout, "field 'multiMessageActionContainerLinearLayout'", LinearLayout.class);
    target.ll_phone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'll_phone'", LinearLayout.class);
    target.ll_photo = Utils.findRequiredViewAsType(source, R.id.ll_photo, "field 'll_photo'", LinearLayout.class);
    target.iv_shrink_phone = Utils.findRequiredViewAsType(source, R.id.iv_shrink_phone, "field 'iv_shrink_phone'", ImageView.class);
    target.iv_phone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'iv_phone'", ImageView.class);
    target.iv_shrink_photo = Utils.findRequiredViewAsType(source, R.id.iv_shrink_photo, "field 'iv_shrink_photo'", ImageView.class);
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.tv_remain_time = Utils.findRequiredViewAsType(source, R.id.tv_remain_time, "field 'tv_remain_time'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_photo = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tv_photo'", TextView.class);
    // This view is not stored on the fragment; only the touch handler is attached, with the same
    // clickView as the message list.
    view = Utils.findRequiredView(source, R.id.contentLayout, "method 'clickView'");
    contentLayout = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.clickView(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and nulling the field first makes a second unbind throw rather than touch fields a
    // second time.
    ConversationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLinearLayout = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.inputPanel = null;
    target.multiMessageActionContainerLinearLayout = null;
    target.ll_phone = null;
    target.ll_photo = null;
    target.iv_shrink_phone = null;
    target.iv_phone = null;
    target.iv_shrink_photo = null;
    target.iv_photo = null;
    target.tv_remain_time = null;
    target.tv_phone = null;
    target.tv_photo = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, which would
    // otherwise stay reachable from the views.
    msgRecyclerView.setOnTouchListener(null);
    msgRecyclerView = null;
    contentLayout.setOnTouchListener(null);
    contentLayout = null;
  }
}
