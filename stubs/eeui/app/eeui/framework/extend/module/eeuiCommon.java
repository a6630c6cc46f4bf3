// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: common helpers.
// Caches persist in SharedPreferences with an expiry; variates live in memory.
package app.eeui.framework.extend.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class eeuiCommon {
    private static final String EXPIRES = "__expires:";
    private static final Map<String, Object> variates = Collections.synchronizedMap(new HashMap<>());

    private static SharedPreferences caches(Context context) {
        return context.getSharedPreferences("eeui_caches", Context.MODE_PRIVATE);
    }

    /** Keeps value (as a string) under key; expired is in seconds, 0 keeps it for ever. */
    public static void setCaches(Context context, String key, Object value, long expired) {
        setCachesString(context, key, value == null ? null : String.valueOf(value), expired);
    }

    public static void setCachesString(Context context, String key, String value, long expired) {
        long until = expired > 0 ? System.currentTimeMillis() + expired * 1000 : 0;
        caches(context).edit().putString(key, value).putLong(EXPIRES + key, until).apply();
    }

    public static String getCachesString(Context context, String key, String defaultValue) {
        SharedPreferences sp = caches(context);
        long until = sp.getLong(EXPIRES + key, 0);
        if (until > 0 && until < System.currentTimeMillis()) {
            sp.edit().remove(key).remove(EXPIRES + key).apply();
            return defaultValue;
        }
        String value = sp.getString(key, null);
        return value == null ? defaultValue : value;
    }

    public static void clearAllCaches(Context context) {
        caches(context).edit().clear().apply();
    }

    public static void setVariate(String key, Object value) {
        variates.put(key, value);
    }

    public static void clearAllVariate() {
        variates.clear();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Deletes everything inside dir (dir itself stays); true when all of it went. */
    public static boolean deleteAllInDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return false;
        boolean ok = true;
        for (File f : files) {
            if (f.isDirectory()) ok &= deleteAllInDir(f);
            ok &= f.delete();
        }
        return ok;
    }

    public static int getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Seconds since the epoch. */
    public static long timeStamp() {
        return System.currentTimeMillis() / 1000;
    }
}
