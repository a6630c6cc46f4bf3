package com.ls365.lvtu.utils;

import android.content.Context;

import app.eeui.framework.extend.module.eeuiCommon;

public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        return eeuiCommon.getStatusBarHeight(context);
    }
}
