/*
 * Holds the fields of an order complaint message's JSON content, exposed through getters only.
 */
package com.obtevia.im.model;

/** The JSON content of an order complaint message. */
public class OrderComplaintBean {
    private String tradeId;
    /**
     * Unlike the other order beans, type is a String here, so it must be compared as text, not as
     * a number.
     */
    private String type;
    private String title;
    private String reason;
    private String complaintResults;
    private int userId;

    public String getTradeId() {
        return tradeId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getReason() {
        return reason;
    }

    public String getComplaintResults() {
        return complaintResults;
    }

    public int getUserId() {
        return userId;
    }
}
