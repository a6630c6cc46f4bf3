package com.ls365.lvtu.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public class CacheUtil {

    /**
     * Size of the app cache dir plus dir, in megabytes, e.g. "1.25M".
     */
    public static String getCacheSize(Context context, String dir) {
        long size = size(context.getCacheDir()) + size(new File(dir));
        return new DecimalFormat("0.##").format(size / 1024.0 / 1024.0) + "M";
    }

    /**
     * Deletes everything inside dir.
     */
    public static void CleanCache(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    CleanCache(file.getPath());
                }
                file.delete();
            }
        }
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += size(child);
            }
        }
        return size;
    }
}
