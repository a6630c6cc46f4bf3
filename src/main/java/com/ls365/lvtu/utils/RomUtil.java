package com.ls365.lvtu.utils;

import android.os.Build;

import java.util.Locale;

public class RomUtil {
    private static final String[] ROMS = {"huawei", "honor", "xiaomi", "oppo", "vivo", "meizu", "samsung"};

    /**
     * The maker's name when a background-whitelist guide page exists for it, otherwise "".
     */
    public static String checkUrlRom() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        for (String rom : ROMS) {
            if (maker.contains(rom)) {
                return rom;
            }
        }
        return "";
    }
}
