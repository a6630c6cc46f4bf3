/*
 * Reads and writes a few locally stored values through SpUtil. These are a login flag derived from
 * the stored JSESSIONID and an integer maxTime used for news.
 */
package com.ls365.lvtu.utils;

import android.content.Context;
import android.text.TextUtils;

public class LocalDataUtil {
    /**
     * Returns 1 when a non-empty JSESSIONID is stored and 0 otherwise, including when none is
     * stored, because the default is "".
     */
    public static int getLoginState(Context context){
        String id = SpUtil.Obtain(context,"JSESSIONID","").toString();
        if(!TextUtils.isEmpty(id)){
            return 1;
        }
        return 0;
    }
    public static int getNewsMaxTime(Context context){
        // The cast expects SpUtil to return an Integer; 0 is the default when nothing is saved.
        return (int) SpUtil.Obtain(context,"maxTime",0);
    }
    public static void setNewsMaxTime(Context context,int maxTime){
        SpUtil.Save(context,"maxTime",maxTime);
    }
}
