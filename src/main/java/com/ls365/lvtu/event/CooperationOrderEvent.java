/*
 * Holds an int state code together with an optional trade id, trade state and question type. The
 * constructors fill different subsets and leave the other fields at 0 or null, and every field has
 * a setter so a receiver can change it.
 */
package com.ls365.lvtu.event;

public class CooperationOrderEvent {
    private int state;
    private String tradeId;
    private int tradeState;
    private int questionType;

    public CooperationOrderEvent(int state, String tradeId, int tradeState) {
        this.state = state;
        this.tradeId = tradeId;
        this.tradeState = tradeState;
    }

    public CooperationOrderEvent(int state) {
        this.state = state;
    }

    public CooperationOrderEvent(int state, String tradeId) {
        this.state = state;
        this.tradeId = tradeId;
    }

    /**
     * The argument order selects the fields: (state, int, String) fills questionType and tradeId,
     * while (state, String, int) fills tradeId and tradeState.
     */
    public CooperationOrderEvent(int state, int questionType, String tradeId) {
        this.state = state;
        this.questionType = questionType;
        this.tradeId = tradeId;
    }

    public CooperationOrderEvent(int state, int questionType) {
        this.state = state;
        this.questionType = questionType;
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
}
