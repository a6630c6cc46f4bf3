/*
 * Bridge object exposing a JavaScript-callable method that opens the weex login page through
 * ARouter.
 */
package com.ls365.lvtu.jsbridge;

import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.activity.ActivityWeb;

import java.lang.ref.WeakReference;

public class TestApiImpl {
    private static final String TAG = "TestApiImpl";
    private ActivityWeb mContext;

    public TestApiImpl(WeakReference<ActivityWeb> weakRef){
        // Keeps whatever activity the weak reference holds right now, which is null if it was
        // already cleared.
        mContext = weakRef.get();
    }

    private TestApiImpl() {

    }

    @JavascriptInterface
    public void gotoLogin() {
        JSONObject postData = new JSONObject();
        postData.put("url", "file://assets/eeui/pages/login/login/loginByPassword.js");
        postData.put("params", new JSONObject());
        // Route /pages/weex gets the page script url and empty params as one serializable JSON
        // object.
        ARouter.getInstance().build("/pages/weex").withSerializable("params", postData).navigation();
    }
}
