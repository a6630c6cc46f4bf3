/*
 * Holds the fields of a give-up message's JSON content and exposes them through getters only. It
 * has no setters.
 */
package com.obtevia.im.model;

/** The JSON content of an order give-up message. */
public class GiveUpBean {
    private String tradeId;
    /**
     * type is a number here, while OrderComplaintBean keeps its type as text.
     */
    private int type;
    private String message;
    private String operateMessage;

    public String getTradeId() {
        return tradeId;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getOperateMessage() {
        return operateMessage;
    }
}
