/*
 * Adds msgId, role, lawyerId and second to UploadFileBean and passes path and resultId to the
 * parent constructor. Only the parent's parcel code exists, so parceling writes just path and uri,
 * and CREATOR rebuilds a plain UploadFileBean without these fields.
 */
package com.ls365.lvtu.bean;

public class ChatUploadFileBean extends UploadFileBean {
    /**
     * msgId is a boxed Long, so it can be null.
     */
    private Long msgId;
    private int role;
    /**
     * lawyerId is a String here, while LoginBean stores lawyerId as an int.
     */
    private String lawyerId;
    private int second;

    public ChatUploadFileBean(String path, String resultId, Long msgId, int role, String lawyerId, int second) {
        super(path, resultId);
        this.msgId = msgId;
        this.role = role;
        this.lawyerId = lawyerId;
        this.second = second;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getLawyerId() {
        return lawyerId;
    }

    public void setLawyerId(String lawyerId) {
        this.lawyerId = lawyerId;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }
}
