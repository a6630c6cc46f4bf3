package com.obtevia.utils;

import com.ls365.lvtu.utils.SpUtil;

/**
 * The IM module's access to the app's preferences; it shares SpUtil's store, so keys such as
 * "loginToken" are the app's own.
 */
public class SharedPreferencesUtil {

    public static void Save(String key, Object value) {
        SpUtil.Save(key, value);
    }

    public static Object Obtain(String key, Object defaultValue) {
        return SpUtil.Obtain(key, defaultValue);
    }
}
