/*
 * Holds an int state code plus an optional trade id, trade state, question type and close time,
 * with a setter for each field so it can be changed afterwards. Fields that a constructor does not
 * set stay at 0 or null.
 */
package com.ls365.lvtu.event;

public class OrderEvent {
    private int state;
    private String tradeId;
    private int tradeState;
    private int questionType;
    private long closeTime;

    public OrderEvent(int state, String tradeId, int tradeState) {
        this.state = state;
        this.tradeId = tradeId;
        this.tradeState = tradeState;
    }

    public OrderEvent(int state) {
        this.state = state;
    }

    public OrderEvent(int state, String tradeId) {
        this.state = state;
        this.tradeId = tradeId;
    }

    public OrderEvent(int state, int questionType, String tradeId) {
        this.state = state;
        this.questionType = questionType;
        this.tradeId = tradeId;
    }

    public OrderEvent(int state, int questionType) {
        this.state = state;
        this.questionType = questionType;
    }

    /**
     * Both trailing ints go to questionType and tradeState, unlike the (state, int, String)
     * overload, which fills questionType and tradeId.
     */
    public OrderEvent(int state, int questionType, int tradeState) {
        this.state = state;
        this.questionType = questionType;
        this.tradeState = tradeState;
    }

    /**
     * Only a long third argument reaches this overload: new OrderEvent(1, "t", 5) sets tradeState
     * to 5, while new OrderEvent(1, "t", 5L) sets closeTime to 5.
     */
    public OrderEvent(int state, String tradeId, long closeTime) {
        this.state = state;
        this.tradeId = tradeId;
        this.closeTime = closeTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public int getTradeState() {
        return tradeState;
    }

    public void setTradeState(int tradeState) {
        this.tradeState = tradeState;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }
}
