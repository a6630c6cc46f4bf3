/*
 * Converts dp to screen pixels through the app's density helper.
 */
package cn.brimetec.chat.kit.third.utils;

import com.ls365.lvtu.utils.DensityUtil;

public class UIUtils {
    public static int dip2Px(int dip) {
        return DensityUtil.dp2px(dip);
    }
}
