/*
 * Holds one in-progress cooperation order of an IM group. Its server fields are read-only.
 */
package com.obtevia.im.model;

/** A cooperation order in progress of an IM group (orderapi imCooperationList). */
public class ServicingListBean {
    private String tradeId;
    private int type;
    private String title;
    private String money;
    private String area;
    private int userId;
    /**
     * A selection flag, and the only field with a setter, so it can be toggled after the row is
     * loaded.
     */
    private boolean isChecked;

    public String getTradeId() {
        return tradeId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getArea() {
        return area;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * The getter and setter keep the "Is" in their names rather than the usual isChecked() form.
     */
    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
