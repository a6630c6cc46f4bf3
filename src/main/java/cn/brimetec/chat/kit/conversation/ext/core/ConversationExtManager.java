package cn.brimetec.chat.kit.conversation.ext.core;

import cn.brimetec.chat.kit.conversation.ext.ConfirmFinishExt;
import cn.brimetec.chat.kit.conversation.ext.FeedbackExt;
import cn.brimetec.chat.kit.conversation.ext.FileExt;
import cn.brimetec.chat.kit.conversation.ext.QuickReplyExt;
import cn.brimetec.chat.kit.conversation.ext.ShootExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The exts the input panel offers. */
public class ConversationExtManager {
    private static final List<Class<? extends ConversationExt>> exts = Arrays.asList(
            ShootExt.class, FileExt.class, QuickReplyExt.class, ConfirmFinishExt.class, FeedbackExt.class);

    /** A new instance of each ext for one conversation screen, higher priority first, else in the order above. */
    public static List<ConversationExt> getConversationExts() {
        List<ConversationExt> list = new ArrayList<>();
        for (Class<? extends ConversationExt> c : exts) {
            try {
                list.add(c.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(c.getName(), e);
            }
        }
        Collections.sort(list, (a, b) -> b.priority() - a.priority());
        return list;
    }
}
