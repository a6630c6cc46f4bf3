package com.obtevia.utils;

import com.ls365.lvtu.utils.RomUtil;

public class OsUtil {

    /**
     * The phone maker as the IM server's push type code: 1 Xiaomi, 2 Huawei or Honor, 3 Meizu,
     * 4 vivo, 5 OPPO, 0 any other.
     */
    public static int getSystem() {
        switch (RomUtil.checkUrlRom()) {
            case "xiaomi":
                return 1;
            case "huawei":
            case "honor":
                return 2;
            case "meizu":
                return 3;
            case "vivo":
                return 4;
            case "oppo":
                return 5;
            default:
                return 0;
        }
    }
}
