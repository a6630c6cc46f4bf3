/*
 * Serializable value holder with message, complaint, appraisal, transfer and timing fields. Each
 * accessor reads or writes exactly one field, and none checks, converts or derives a value.
 */
package com.ls365.lvtu.bean;

import java.io.Serializable;

/**
 * Default Java serialization covers every field, since none is transient. With no explicit
 * serialVersionUID, renaming or retyping a field changes the serialized form.
 */
public class ChatBean implements Serializable {
    private int role;
    private long createTime;
    private long msgId;
    private int contentType;
    private String content;
    /**
     * state starts at 1, not 0, so a bean whose state is never set reads as 1.
     */
    private int state = 1;
    /**
     * isShowTime starts false and stays false until setShowTime(true) is called.
     */
    private boolean isShowTime = false;
    private String originalImage;
    private String complaint;
    private String complaintResult;
    private String complaintResultTime;
    private String complaintState;

    /**
     * Boolean fields named with an "is" prefix get accessors without it, such as
     * isTiemOut/setTiemOut and isGiveUp/setGiveUp. Accessor-based property lookup therefore sees
     * names like "tiemOut" and "giveUp" rather than the field names.
     */
    private boolean isTiemOut;

    private int appraiseState;

    private boolean isGiveUp;

    private boolean isAllowTransfer;

    private boolean isReply;

    /**
     * closeTime and createTime are longs that read 0 until set; this class fixes no unit for them.
     */
    private long closeTime;

    /**
     * transferred has no "is" prefix, yet its getter is isTransferred, so all boolean getters here
     * share the isX form.
     */
    private boolean transferred;

    private String messageType;

    /**
     * status, state, appraiseState and questionType are separate ints, and no setter checks a
     * range or ties one to another.
     */
    private int status;

    private int questionType;


    /**
     * Returns 0 for a bean whose appraisal state was never set.
     */
    public int getAppraiseState() {
        return appraiseState;
    }

    public void setAppraiseState(int appraiseState) {
        this.appraiseState = appraiseState;
    }

    public boolean isGiveUp() {
        return isGiveUp;
    }

    public void setGiveUp(boolean giveUp) {
        isGiveUp = giveUp;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAllowTransfer() {
        return isAllowTransfer;
    }

    public void setAllowTransfer(boolean allowTransfer) {
        isAllowTransfer = allowTransfer;
    }

    public boolean isTransferred() {
        return transferred;
    }

    public void setTransferred(boolean transferred) {
        this.transferred = transferred;
    }

    /**
     * The getter and setter keep the field's spelling, so renaming the field alone leaves these
     * names unchanged.
     */
    public boolean isTiemOut() {
        return isTiemOut;
    }

    public void setTiemOut(boolean tiemOut) {
        isTiemOut = tiemOut;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    public String getComplaintResult() {
        return complaintResult;
    }

    public void setComplaintResult(String complaintResult) {
        this.complaintResult = complaintResult;
    }

    public String getComplaintResultTime() {
        return complaintResultTime;
    }

    public void setComplaintResultTime(String complaintResultTime) {
        this.complaintResultTime = complaintResultTime;
    }

    public String getComplaintState() {
        return complaintState;
    }

    public void setComplaintState(String complaintState) {
        this.complaintState = complaintState;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Prints the fields from role through complaintState. isTiemOut, appraiseState, isGiveUp,
     * isAllowTransfer, isReply, closeTime, transferred, messageType, status and questionType do
     * not appear in the output.
     */
    @Override
    public String toString() {
        return "ChatBean{" +
                "role=" + role +
                ", createTime=" + createTime +
                ", msgId=" + msgId +
                ", contentType=" + contentType +
                ", content='" + content + '\'' +
                ", state=" + state +
                ", isShowTime=" + isShowTime +
                ", originalImage='" + originalImage + '\'' +
                ", complaint='" + complaint + '\'' +
                ", complaintResult='" + complaintResult + '\'' +
                ", complaintResultTime='" + complaintResultTime + '\'' +
                ", complaintState='" + complaintState + '\'' +
                '}';
    }
}
