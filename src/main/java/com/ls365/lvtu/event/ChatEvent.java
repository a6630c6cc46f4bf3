/*
 * Carries an int state code plus an optional payload: a long parameter, a message count, text
 * content, an ImageView and a phone string. Each constructor fills a subset and leaves the rest at
 * 0 or null, and only content can change after construction.
 */
package com.ls365.lvtu.event;

import android.widget.ImageView;

public class ChatEvent {
    private int state;
    private long parameter;
    private int count;
    private String content;
    private ImageView view;
    private String  externalUserMobilePhone;

    public ChatEvent(int state) {
        this.state = state;
    }

    public ChatEvent(int state, long parameter, String content, ImageView view) {
        this.state = state;
        this.parameter = parameter;
        this.content = content;
        this.view = view;
    }

    public ChatEvent(int state, long parameter) {
        this.state = state;
        this.parameter = parameter;
    }

    /**
     * With an int second argument, Java picks this overload over the long one: new ChatEvent(2, 3,
     * "s") sets count, while new ChatEvent(2, 3L, "s") sets parameter and content.
     */
    public ChatEvent(int state, int count, String externalUserMobilePhone) {
        this.state = state;
        this.count = count;
        this.externalUserMobilePhone = externalUserMobilePhone;
    }

    public int getState() {
        return state;
    }

    public long getParameter() {
        return parameter;
    }

    public ChatEvent(int state, long parameter, String content) {
        this.state = state;
        this.parameter = parameter;
        this.content = content;
    }

    public ChatEvent(int state, String content) {
        this.state = state;
        this.content = content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public ImageView getView() {
        return view;
    }

    public int getCount() {
        return count;
    }

    public String getExternalUserMobilePhone() {
        return externalUserMobilePhone;
    }
}
