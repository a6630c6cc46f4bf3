/*
 * Mutable holder whose private fields are reached through getters and setters. closeTime and money
 * have setters only, while createTime, comment, iscomplete and isvaluate can only be read from
 * outside.
 */
package com.ls365.lvtu.bean;

import java.util.List;

/**
 * A paid consultation: its chat records, state, user, evaluation and completion flags.
 */
public class ConsultChatBean {
    /**
     * Null until set or filled. getChat returns this same list, so callers who edit it change the
     * bean.
     */
    private List<ChatBean> chat;
    private long closeTime;
    private int state;
    private long userId;
    private long createTime;
    private CommentBean comment;
    /**
     * Kept as int, so callers compare them with numbers rather than true or false.
     */
    private int iscomplete;
    private int isvaluate;
    private String content;
    private double money;

    public List<ChatBean> getChat() {
        return chat;
    }

    public void setChat(List<ChatBean> chat) {
        this.chat = chat;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public CommentBean getComment() {
        return comment;
    }

    public int getIscomplete() {
        return iscomplete;
    }

    public int getIsvaluate() {
        return isvaluate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
