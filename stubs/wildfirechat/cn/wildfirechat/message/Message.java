// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: a message. digest, fromUserType, displayName and uid are the modified build's extra fields.
package cn.wildfirechat.message;

import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;

public class Message {
    public long messageId;
    public long messageUid;
    public Conversation conversation;
    public String sender;
    public MessageContent content;
    public MessageDirection direction;
    public MessageStatus status;
    public long serverTime;
    public String digest;
    public int fromUserType;
    public String displayName;
    public String uid;
}
