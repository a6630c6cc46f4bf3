// Stand-in for the IM client SDK (cn.wildfirechat, a modified build), which no registry serves: a chat: its type and target id.
package cn.wildfirechat.model;

import java.util.Objects;

public class Conversation {
    public enum ConversationType { Single, Group }

    public ConversationType type;
    public String target;

    public Conversation(ConversationType type, String target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Conversation)) return false;
        Conversation c = (Conversation) o;
        return type == c.type && Objects.equals(target, c.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, target);
    }
}
