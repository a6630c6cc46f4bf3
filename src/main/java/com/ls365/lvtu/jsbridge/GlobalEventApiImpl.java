package com.ls365.lvtu.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.eeui.framework.ui.eeui;

import java.lang.ref.WeakReference;

/** "globalWebEvent" of the web page: a message from the page goes to the app's global event channel. */
public class GlobalEventApiImpl {
    private final WeakReference<Activity> activityRef;

    public GlobalEventApiImpl(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    @JavascriptInterface
    public void postMessage(String data) {
        Activity activity = activityRef.get();
        if (activity != null) activity.runOnUiThread(() -> new eeui().postMessage(activity, data));
    }
}
