/*
 * Pairs a trade id with an int tag meant to hold one of the three TAG_ constants. The two-argument
 * constructor sets both values. The no-argument constructor leaves tradeId null and tag 0, and 0
 * matches none of the constants.
 */
package com.obtevia.im.model;

public class StartPhotoOrderEvent {

    /**
     * The three tag values are 1, 2 and 3. Receivers compare getTag against these fields.
     */
    public static int TAG_SHOW_TIME = 1;
    public static int TAG_SHOW_TIME_AND_CHANGE_STATE = 2;
    public static int TAG_CANCEL_TIME = 3;
    private String tradeId;
    /**
     * Defaults to 0, which is outside the three TAG_ values, until a constructor or setTag assigns
     * it.
     */
    private int tag = 0;

    public StartPhotoOrderEvent() {
    }

    public StartPhotoOrderEvent(String tradeId, int tag) {
        this.tradeId = tradeId;
        this.tag = tag;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "StartPhotoOrderEvent{" +
                "tradeId='" + tradeId + '\'' +
                ", tag=" + tag +
                '}';
    }
}
