package com.ls365.lvtu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls365.lvtu.base.BaseApplication;

/**
 * SharedPreferences store of the app. The type of the value (or of the default) picks the
 * typed getter/setter; saving null removes the key.
 */
public class SpUtil {
    private static final String FILE_NAME = "lvtu_data";

    private static SharedPreferences sp(Context context) {
        if (context == null) {
            context = BaseApplication.Companion.getContext();
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void Save(String key, Object value) {
        Save(null, key, value);
    }

    public static void Save(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object Obtain(String key, Object defaultValue) {
        return Obtain(null, key, defaultValue);
    }

    public static Object Obtain(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        Object value = sp.getAll().get(key);
        return value == null ? defaultValue : value;
    }
}
