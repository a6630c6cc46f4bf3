/*
 * Holds the fields of a cooperation order card's JSON content, readable through getters and with
 * no setters. Text fields and numeric fields are mixed.
 */
package com.obtevia.im.model;

/** The JSON content of a cooperation order card. type 5 is a file-search order. */
public class OrderCardBean {
    private String tradeId;
    private int type;
    private String title;
    private String queryType;
    private String queryArea;
    private String document;
    /**
     * fee is kept as text, not a number, so any arithmetic on it needs parsing first.
     */
    private String fee;
    /**
     * state, userId and serviceUserId are ints. A JSON value that does not fit an int cannot be
     * held here.
     */
    private int state;
    private int userId;
    private int serviceUserId;

    public String getTradeId() {
        return tradeId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getQueryType() {
        return queryType;
    }

    public String getQueryArea() {
        return queryArea;
    }

    public String getDocument() {
        return document;
    }

    public String getFee() {
        return fee;
    }

    public int getState() {
        return state;
    }

    public int getUserId() {
        return userId;
    }

    public int getServiceUserId() {
        return serviceUserId;
    }
}
