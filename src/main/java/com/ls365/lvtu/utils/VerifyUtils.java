package com.ls365.lvtu.utils;

public class VerifyUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean verifyPhone(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }
}
