/*
 * Holds one shape of JSON content that is shared by four order message kinds. It has no field of
 * its own that tells those kinds apart, and its getters are read-only.
 */
package com.obtevia.im.model;

/** The JSON content of an order cancel, give-up-and-apply, refuse-cancel or finish message. */
public class OrderHandleBean {
    private String tradeId;
    private int type;
    private String title;
    private String content;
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

    public String getContent() {
        return content;
    }

    public int getUserId() {
        return userId;
    }

    public int getServiceUserId() {
        return serviceUserId;
    }
}
