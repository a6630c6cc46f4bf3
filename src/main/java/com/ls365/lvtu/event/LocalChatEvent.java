/*
 * A read-only holder of a state code with optional keyId and content; the one-argument constructor
 * leaves keyId at 0 and content null.
 */
package com.ls365.lvtu.event;

public class LocalChatEvent {
    private int state;
    private int keyId;
    private String content;

    public LocalChatEvent(int state) {
        this.state = state;
    }

    public LocalChatEvent(int state, int keyId, String content) {
        this.state = state;
        this.keyId = keyId;
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public int getKeyId() {
        return keyId;
    }

    public String getContent() {
        return content;
    }
}
