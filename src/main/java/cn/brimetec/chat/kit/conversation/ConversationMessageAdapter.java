package cn.brimetec.chat.kit.conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.ReceiveLayoutRes;
import cn.brimetec.chat.kit.annotation.SendLayoutRes;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder;
import cn.brimetec.chat.kit.conversation.message.viewholder.MessageViewHolderManager;
import cn.brimetec.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.core.MessageDirection;

import com.ls365.lvtu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation's messages, oldest first. A row is its holder's layout put into a container:
 * the sent or received side for normal holders, centred for notification holders.
 */
public class ConversationMessageAdapter extends RecyclerView.Adapter<MessageContentViewHolder> {
    private final ConversationFragment fragment;
    final List<UiMessage> messages = new ArrayList<>();

    ConversationMessageAdapter(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    public UiMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        Message m = messages.get(position).message;
        return m.content.getMessageContentType() << 1 | (m.direction == MessageDirection.Send ? 1 : 0);
    }

    @NonNull
    @Override
    public MessageContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Class<? extends MessageContentViewHolder> cls = MessageViewHolderManager.getViewHolder(viewType >> 1);
        boolean send = (viewType & 1) == 1;
        LayoutRes layout = cls.getAnnotation(LayoutRes.class);
        int container;
        int content;
        if (NotificationMessageContentViewHolder.class.isAssignableFrom(cls)) {
            container = R.layout.conversation_item_notification_container;
            content = layout.resId();
        } else if (send) {
            container = R.layout.conversation_item_message_container_send;
            SendLayoutRes s = cls.getAnnotation(SendLayoutRes.class);
            content = s != null ? s.resId() : layout.resId();
        } else {
            container = R.layout.conversation_item_message_container_receive;
            ReceiveLayoutRes r = cls.getAnnotation(ReceiveLayoutRes.class);
            content = r != null ? r.resId() : layout.resId();
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(container, parent, false);
        inflater.inflate(content, (ViewGroup) itemView.findViewById(R.id.contentFrameLayout), true);
        try {
            return cls.getConstructor(ConversationFragment.class, RecyclerView.Adapter.class, View.class)
                    .newInstance(fragment, this, itemView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(cls.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MessageContentViewHolder holder, int position) {
        holder.onBind(messages.get(position), position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
