package com.obtevia.im.constant;

public class IMConstant {
    /** The preference that hides the give-up entry of one order's give-up message. */
    public static String getHideGiveUpKey(String tradeId) {
        return "hideGiveUp_" + tradeId;
    }
}
