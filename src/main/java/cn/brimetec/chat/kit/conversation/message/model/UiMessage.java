package cn.brimetec.chat.kit.conversation.message.model;

import cn.wildfirechat.message.Message;

/** A message as the list shows it, with the state of its media download (progress 0-100). */
public class UiMessage {
    public Message message;
    public boolean isDownloading;
    public int progress;

    public UiMessage(Message message) {
        this.message = message;
    }
}
