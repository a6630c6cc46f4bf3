/*
 * A read-only holder of state, a long keyId and content, all fixed at construction; unlike
 * LocalChatEvent, its keyId is a long.
 */
package com.ls365.lvtu.event;

public class OtherLocalChatEvent {
    private int state;
    private long keyId;
    private String content;

    public OtherLocalChatEvent(int state, long keyId, String content) {
        this.state = state;
        this.keyId = keyId;
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public long getKeyId() {
        return keyId;
    }

    public String getContent() {
        return content;
    }
}
