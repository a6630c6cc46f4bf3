// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: the base of message contents.
package cn.wildfirechat.message;

public abstract class MessageContent {
    public String extra;

    public abstract int getMessageContentType();

    /** The one-line text a conversation list shows for this content. */
    public abstract String digest(Message message);
}
