package com.ls365.lvtu.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * Whether an activity of the named class is alive in the app.
     */
    public static boolean TaskHasActivity(Context context, String className) {
        return ActivityManagerUtil.has(className);
    }

    /**
     * The manifest meta-data value for key (e.g. the channel), or "" when absent.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
