// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: a snapshot of a conversation.
package cn.wildfirechat.model;

import cn.wildfirechat.message.Message;

public class ConversationInfo {
    public Conversation conversation;
    public Message lastMessage;
    public UnreadCount unreadCount = new UnreadCount();
}
