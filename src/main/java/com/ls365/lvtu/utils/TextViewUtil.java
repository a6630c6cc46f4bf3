/*
 * Builds styled text for a TextView. The constructor wraps the whole string, each chained
 * setTextColor or setTextSize call styles a substring, and create() returns the builder. ToDBC
 * separately converts full-width characters to half-width.
 */
package com.ls365.lvtu.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * TextView 用法
 */
public class TextViewUtil {

    private SpannableStringBuilder style;
    private String parent;


    public TextViewUtil(String parent) {
        this.parent = parent;
        style = new SpannableStringBuilder(parent);
    }

    public TextViewUtil setTextColor(String target, int colorId) {
        // Only the first occurrence of target is styled, and target must occur in parent, since a
        // missing one gives start -1.
        int start = parent.indexOf(target);
        int end = start + target.length();
        style.setSpan(new ForegroundColorSpan(colorId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public TextViewUtil setTextSize(String target, int size) {
        int start = parent.indexOf(target);
        int end = start + target.length();
        style.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return style;
    }

    public static String ToDBC(String input) {
        if (TextUtils.isEmpty(input))
            return "";
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) { // 全角空格
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms 65281 to 65374 map to ASCII 33 to 126 by subtracting 65248, e.g.
            // 65297 becomes 49, the digit 1.
            if (c[i] > 65280 && c[i] < 65375) { // 其他全角字符
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
