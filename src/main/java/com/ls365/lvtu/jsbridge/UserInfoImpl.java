/*
 * JavaScript interface that returns the stored login fields (token, lawyer id, phone, name, avatar
 * URL and auth status) as a JSON string. An unset field gets "" or 0. The call runs on the
 * WebView's bridge thread and only reads preferences.
 */
package com.ls365.lvtu.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.utils.SpUtil;

import java.lang.ref.WeakReference;

/** "userCenter" of the web page: the signed-in lawyer as stored in the preferences. */
public class UserInfoImpl {
    private final WeakReference<Activity> activityRef;

    public UserInfoImpl(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    @JavascriptInterface
    public String getUserInfo() {
        Activity activity = activityRef.get();
        JSONObject info = new JSONObject();
        // The weak reference may already be cleared once the activity is gone; the page then
        // receives "{}".
        if (activity == null) return info.toJSONString();
        info.put("loginToken", SpUtil.Obtain(activity, "loginToken", ""));
        info.put("lawyerId", SpUtil.Obtain(activity, "lawyerId", 0));
        info.put("mobilePhone", SpUtil.Obtain(activity, "mobilePhone", ""));
        info.put("userName", SpUtil.Obtain(activity, "userName", ""));
        info.put("headUrl", SpUtil.Obtain(activity, "headUrl", ""));
        info.put("authStatus", SpUtil.Obtain(activity, "authStatus", 0));
        return info.toJSONString();
    }
}
