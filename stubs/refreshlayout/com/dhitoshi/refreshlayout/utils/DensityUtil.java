// Stand-in for the repackaged SmartRefreshLayout library (com.dhitoshi.refreshlayout); no registry serves it.
package com.dhitoshi.refreshlayout.utils;

import android.content.res.Resources;

public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
