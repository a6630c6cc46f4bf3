/*
 * Looks up the sender name and the failure icon of a normal row, on top of the time line that the
 * parent binding finds.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ls365.lvtu.R;

/** Binds the sender name and the send-failure icon of a normal message row. */
public class NormalMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private NormalMessageContentViewHolder target;

  public NormalMessageContentViewHolder_ViewBinding(NormalMessageContentViewHolder target, View source) {
    super(target, source);

    // Kept in a field of its own because the parent's target is private; each level clears its own
    // field.
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.errorImageView = Utils.findRequiredViewAsType(source, R.id.errorImageView, "field 'errorImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    NormalMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.errorImageView = null;

    // This level's fields are cleared first, then the parent clears the time line; a repeated
    // unbind already throws at this level's check.
    super.unbind();
  }
}
