/*
 * Strips all whitespace and hyphens, e.g. "12 34-5" becomes "12345"; null or empty input yields
 * "".
 */
package com.ls365.lvtu.utils;

import android.text.TextUtils;

public class StringSpaceUtil {

    public static String convert(String content) {
        if (TextUtils.isEmpty(content))
            return "";
        else {
            content = content.replaceAll("\\s*", "").replace("-", "");
        }
        return content;
    }
}
