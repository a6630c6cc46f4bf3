package cn.brimetec.chat.kit.conversation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.brimetec.chat.app.Config;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import java.io.File;
import java.util.Collections;

/** Sends the conversation's messages through the IM client and tells the list of changes. */
public class MessageViewModel {
    private final ConversationFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());

    MessageViewModel(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    public void sendTextMsg(Conversation conversation, String text) {
        sendMessage(conversation, new TextMessageContent(text));
    }

    public void sendFileMsg(Conversation conversation, File file) {
        sendMessage(conversation, new FileMessageContent(file.getAbsolutePath()));
    }

    /** The IM client has no image or video content, so photos and videos go as files. */
    public void sendImgMsg(Conversation conversation, File thumbFile, File file) {
        sendFileMsg(conversation, file);
    }

    public void sendVideoMsg(Conversation conversation, File file) {
        sendFileMsg(conversation, file);
    }

    private void sendMessage(Conversation conversation, MessageContent content) {
        Message message = ChatManager.Instance().sendMessage(conversation, content, null);
        fragment.addMessages(Collections.singletonList(message));
    }

    /** Redraws the message's row; may be called from any thread. */
    public void postMessageUpdate(UiMessage message) {
        handler.post(() -> fragment.updateMessage(message));
    }

    /** The local copy of a media message: the sent file itself, or where a received one is downloaded to. */
    public File mediaMessageContentFile(UiMessage message) {
        MediaMessageContent content = (MediaMessageContent) message.message.content;
        if (!TextUtils.isEmpty(content.localPath)) return new File(content.localPath);
        String name = content instanceof FileMessageContent ? ((FileMessageContent) content).getName() : null;
        if (name != null) name = new File(name).getName();
        if (".".equals(name) || "..".equals(name)) name = null;
        return new File(Config.FILE_SAVE_DIR, TextUtils.isEmpty(name) ? String.valueOf(message.message.messageUid) : name);
    }
}
