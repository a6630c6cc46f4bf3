package com.ls365.lvtu.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

import app.eeui.framework.extend.module.eeuiCommon;

public class CacheUtil {

    /**
     * Size of the app cache dir plus dir, in megabytes, e.g. "1.25M".
     */
    public static String getCacheSize(Context context, String dir) {
        long size = LoginUtil.INSTANCE.getTotalSizeOfFilesInDir(context.getCacheDir())
                + LoginUtil.INSTANCE.getTotalSizeOfFilesInDir(new File(dir));
        return new DecimalFormat("0.##").format(size / 1024.0 / 1024.0) + "M";
    }

    /**
     * Deletes everything inside dir.
     */
    public static void CleanCache(String dir) {
        eeuiCommon.deleteAllInDir(new File(dir));
    }
}
