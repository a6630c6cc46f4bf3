/*
 * Builds a user-agent string from the app scheme, a fixed version, the device model, the Android
 * release, the screen density and the status-bar height, shaped as
 * "lvtulawyer/<version>(<model>;Android <release>;Scale/<density>)(immersed/<height>)".
 */
package com.ls365.lvtu.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.eeui.framework.extend.module.eeuiCommon;

import com.ls365.lvtu.base.BaseApplication;

public class UAUtil {


    public static final String scheme = "lvtulawyer";

    public static String getUA() {
        String model = Build.MODEL;
        String sysVer = Build.VERSION.RELEASE;
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) BaseApplication.Companion.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The status-bar pixel height goes through DensityUtil.px2dp and the int cast truncates
        // it, so a result of 24.4 becomes "immersed/24".
        String barHeight = "immersed/" + (int) DensityUtil.px2dp(eeuiCommon.getStatusBarHeight(BaseApplication.Companion.getContext()));

        return scheme + "/" + "2.10.36" + "(" + model + ";Android " + sysVer
                + ";Scale/" + density + ")" + "(" + barHeight + ")";
    }
}
