/*
 * Maps each message content type number to the row class that draws it, filled once when the class
 * loads. Registering reads the content class named in the row's MessageContentType annotation,
 * creates one with its no-argument constructor and asks it for its type number. A lookup with a
 * number no row claimed gets the text row.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.util.SparseArray;

import cn.brimetec.chat.kit.annotation.MessageContentType;

import com.obtevia.im.viewholder.OrderCancelMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderCardMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderComplaintMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderGiveUpAndApplyMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderGiveUpMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderRefuseCancelMessageContentViewHolder;
import com.obtevia.im.viewholder.OrderSureFinishMessageContentViewHolder;

/** The view holder of each message content type, from the holder's {@link MessageContentType}. */
public class MessageViewHolderManager {
    private static final SparseArray<Class<? extends MessageContentViewHolder>> holders = new SparseArray<>();

    static {
        // If two rows claim the same type number, the later one stays registered because put
        // replaces, so the order of these calls decides which wins.
        register(TextMessageContentViewHolder.class);
        register(FileMessageContentViewHolder.class);
        register(OrderCardMessageContentViewHolder.class);
        register(OrderCancelMessageContentViewHolder.class);
        register(OrderComplaintMessageContentViewHolder.class);
        register(OrderGiveUpMessageContentViewHolder.class);
        register(OrderGiveUpAndApplyMessageContentViewHolder.class);
        register(OrderRefuseCancelMessageContentViewHolder.class);
        register(OrderSureFinishMessageContentViewHolder.class);
    }

    private static void register(Class<? extends MessageContentViewHolder> holder) {
        try {
            // Needs the annotation on the row and a no-argument constructor on its content class;
            // a reflective failure becomes an IllegalArgumentException naming the row, and that
            // stops this class from loading.
            int type = holder.getAnnotation(MessageContentType.class).value().newInstance().getMessageContentType();
            holders.put(type, holder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(holder.getName(), e);
        }
    }

    /** Contents without a holder of their own show as text (their digest). */
    public static Class<? extends MessageContentViewHolder> getViewHolder(int contentType) {
        return holders.get(contentType, TextMessageContentViewHolder.class);
    }
}
