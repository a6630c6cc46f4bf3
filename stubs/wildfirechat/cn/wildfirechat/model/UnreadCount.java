// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: the unread count of a conversation.
package cn.wildfirechat.model;

public class UnreadCount {
    public int unread;
}
