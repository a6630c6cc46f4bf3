/*
 * Holds an event with a state code and an optional payload: a number, text, an ImageView and a
 * trade id. Each constructor fills a different subset of these, and the fields it skips stay 0 or
 * null. Only content and tradeId can change after construction.
 */
package com.ls365.lvtu.otherchannel.event;

import android.widget.ImageView;

public class OtherChatEvent {

    private int state;
    private long parameter;
    private String content;
    /**
     * Keeps a direct reference to a view for as long as the event object lives.
     */
    private ImageView view;
    private String tradeId;

    public OtherChatEvent(int state) {
        this.state = state;
    }

    public OtherChatEvent(int state, long parameter, String content, ImageView view) {
        this.state = state;
        this.parameter = parameter;
        this.content = content;
        this.view = view;
    }

    public OtherChatEvent(int state, long parameter) {
        this.state = state;
        this.parameter = parameter;
    }

    public OtherChatEvent(int state, String tradeId) {
        this.state = state;
        this.tradeId = tradeId;
    }

    public int getState() {
        return state;
    }

    public long getParameter() {
        return parameter;
    }

    /**
     * Same as the four-argument constructor except that view stays null.
     */
    public OtherChatEvent(int state, long parameter, String content) {
        this.state = state;
        this.parameter = parameter;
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

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }
}
