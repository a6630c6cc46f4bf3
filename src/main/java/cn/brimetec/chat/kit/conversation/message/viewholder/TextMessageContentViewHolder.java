/*
 * Draws a text message's words, or for any other content that reaches it the content's digest, and
 * offers a copy entry on long press.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.wildfirechat.message.TextMessageContent;

import com.ls365.lvtu.R;

/** A text message; also shows the digest of contents that have no view holder of their own. */
@EnableContextMenu
@MessageContentType(TextMessageContent.class)
@LayoutRes(resId = R.layout.conversation_item_text)
public class TextMessageContentViewHolder extends NormalMessageContentViewHolder {
    private final TextView contentTextView;

    public TextMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        // Looked up directly rather than through a binding, so this row's layout must contain
        // contentTextView.
        contentTextView = itemView.findViewById(R.id.contentTextView);
    }

    @Override
    public void onBind(UiMessage message) {
        // The holder manager sends content types without a row of their own here, so only real
        // text content is cast; the rest shows its digest.
        contentTextView.setText(message.message.content instanceof TextMessageContent
                ? ((TextMessageContent) message.message.content).getContent() : message.message.digest);
    }
}
