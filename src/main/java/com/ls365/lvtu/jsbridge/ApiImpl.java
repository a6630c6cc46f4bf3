package com.ls365.lvtu.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ls365.lvtu.activity.PlatformWeb;

import java.lang.ref.WeakReference;

/** "navigator" of the web page: close the page, show or hide the native title bar. */
public class ApiImpl {
    private final WeakReference<Activity> activityRef;

    public ApiImpl(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    @JavascriptInterface
    public void back() {
        Activity activity = activityRef.get();
        if (activity != null) activity.runOnUiThread(activity::finish);
    }

    /** state 0 hides the native toolbar, any other value shows it. */
    @JavascriptInterface
    public void navigationBarHidden(int state) {
        Activity activity = activityRef.get();
        if (activity instanceof PlatformWeb) {
            activity.runOnUiThread(() -> ((PlatformWeb) activity).navigationBarHidden(state));
        }
    }
}
