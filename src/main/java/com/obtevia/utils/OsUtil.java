package com.obtevia.utils;

import android.os.Build;

import java.util.Locale;

public class OsUtil {
    public static final int SYSTEM_OTHER = 0;
    public static final int SYSTEM_XIAOMI = 1;
    public static final int SYSTEM_HUAWEI = 2;
    public static final int SYSTEM_MEIZU = 3;
    public static final int SYSTEM_VIVO = 4;
    public static final int SYSTEM_OPPO = 5;

    /**
     * The phone maker as the IM server's push type code.
     */
    public static int getSystem() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return SYSTEM_XIAOMI;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return SYSTEM_HUAWEI;
        } else if (maker.contains("meizu")) {
            return SYSTEM_MEIZU;
        } else if (maker.contains("vivo")) {
            return SYSTEM_VIVO;
        } else if (maker.contains("oppo")) {
            return SYSTEM_OPPO;
        }
        return SYSTEM_OTHER;
    }
}
