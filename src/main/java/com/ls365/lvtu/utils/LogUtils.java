/*
 * Logging entry points whose method bodies are all empty, so every call has no effect. isDebug is
 * the constant false.
 */
package com.ls365.lvtu.utils;

public class LogUtils {

    public static final boolean isDebug = false;

    public static void e(String msg, Object object) {
    }

    public static void e(String msg) {
    }


    public static void e(Class cls, java.lang.String message) {
    }

    public static void d(String TAG, String content) {
    }
}
