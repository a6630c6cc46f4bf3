// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the application context the SDK was given.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfigInternal {
    public static Context context;
}
