/*
 * Draws the parts shared by message rows that belong to a sender, then hands the content to the
 * subclass. Binding runs in a fixed order. The base sets the current message and the time line,
 * this class sets the name and the failure icon, and the one-argument onBind fills in the content
 * last.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;

import com.ls365.lvtu.R;

/**
 * A message row on its sender's side: received ones show the sender's name, sent ones a warning
 * icon when sending failed. Subclasses fill the content in {@link #onBind(UiMessage)}.
 */
public abstract class NormalMessageContentViewHolder extends MessageContentViewHolder {
    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.errorImageView)
    ImageView errorImageView;

    public NormalMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        boolean received = message.message.direction == MessageDirection.Receive;
        // Falls back to the sender id when the display name is null or empty.
        String name = TextUtils.isEmpty(message.message.displayName) ? message.message.sender : message.message.displayName;
        nameTextView.setVisibility(received ? View.VISIBLE : View.GONE);
        nameTextView.setText(name);
        // Shown only for Send_Failure; every other status hides the icon.
        errorImageView.setVisibility(message.message.status == MessageStatus.Send_Failure ? View.VISIBLE : View.GONE);
        onBind(message);
    }

    public abstract void onBind(UiMessage message);
}
