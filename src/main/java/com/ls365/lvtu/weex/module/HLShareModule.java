/*
 * Exposes native image and link sharing to Weex JavaScript pages. Each JS-callable method creates
 * a ShareUtil, passes it the hosting Activity taken from the Weex instance, a SHARE_MEDIA target
 * and the content, and turns ShareUtil's success or error callback into a JSON result for the JS
 * callback. Five methods fix the target platform in code, and two take a platform string from JS
 * and convert it first. onActivityResult forwards the host's activity results to Umeng's share
 * API, which needs them to complete flows that come back through an Activity result.
 */
package com.ls365.lvtu.weex.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.ls365.lvtu.utils.ShareUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Holds no state of its own, so a fresh ShareUtil and callback adapter are built per call and
 * calls do not affect each other.
 */
public class HLShareModule extends WXModule {


    @JSMethod
    public void shareImageToWechatSession(String path, final JSCallback callback) {
        // The Weex instance context must be an Activity, or this cast throws ClassCastException
        // before any sharing starts.
        new ShareUtil().shareImage((Activity) mWXSDKInstance.getContext(), SHARE_MEDIA.WEIXIN, path, new ShareUtil.UMCallback() {
            @Override
            public void onSuccess() {
                // Success reports {"isSuccess": true} with no message, so JS should branch on
                // isSuccess rather than on whether msg is present.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isSuccess", true);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(String message) {
                // The error text passed in by ShareUtil is not forwarded. JS always receives
                // isSuccess false with the same fixed msg, whatever the cause of the failure.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isSuccess", false);
                jsonObject.addProperty("msg", "分享失败");
                callback.invoke(jsonObject);
            }
        });
    }

    @JSMethod
    public void shareImageToWechatTimeLine(String path, final JSCallback callback) {
        // Same flow as the session share, with only the SHARE_MEDIA target changed to the timeline
        // value.
        new ShareUtil().shareImage((Activity) mWXSDKInstance.getContext(), SHARE_MEDIA.WEIXIN_CIRCLE, path, new ShareUtil.UMCallback() {
            @Override
            public void onSuccess() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isSuccess", true);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(String message) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isSuccess", false);
                jsonObject.addProperty("msg", "分享失败");
                callback.invoke(jsonObject);
            }
        });
    }

    @JSMethod
    public void shareImageToQQ(String path, final JSCallback callback) {
        // Same success and failure contract as the WeChat methods, sent to the QQ target.
        new ShareUtil().shareImage((Activity) mWXSDKInstance.getContext(), SHARE_MEDIA.QQ, path, new ShareUtil.UMCallback() {
            @Override
            public void onSuccess() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isSuccess", true);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(String message) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isSuccess", false);
                jsonObject.addProperty("msg", "分享失败");
                callback.invoke(jsonObject);
            }
        });
    }

    @JSMethod
    public void shareImageToQQzone(String path, final JSCallback callback) {
        new ShareUtil().shareImage((Activity) mWXSDKInstance.getContext(), SHARE_MEDIA.QZONE, path, new ShareUtil.UMCallback() {
            @Override
            public void onSuccess() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isSuccess", true);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(String message) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isSuccess", false);
                jsonObject.addProperty("msg", "分享失败");
                callback.invoke(jsonObject);
            }
        });
    }

    @JSMethod
    public void shareImageToSinaWeibo(String path, final JSCallback callback) {
        new ShareUtil().shareImage((Activity) mWXSDKInstance.getContext(), SHARE_MEDIA.SINA, path, new ShareUtil.UMCallback() {
            @Override
            public void onSuccess() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isSuccess", true);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(String message) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isSuccess", false);
                jsonObject.addProperty("msg", "分享失败");
                callback.invoke(jsonObject);
            }
        });
    }

    @JSMethod(uiThread = true)
    public void shareURLToPlatform(String platform, String title, String desc, String url, final JSCallback callback) {
        // Maps the JS platform string to a SHARE_MEDIA value using Umeng's enum converter, so the
        // strings JS sends must match names that the converter accepts.
        SHARE_MEDIA share_media = SHARE_MEDIA.convertToEmun(platform);
        new ShareUtil().shareUrl((Activity) mWXSDKInstance.getContext(), share_media, title, desc, url, new ShareUtil.UMCallback() {
            @Override
            public void onSuccess() {
                // Unlike the fixed-platform methods, which build Gson JsonObjects, this result is
                // a fastjson JSONObject carrying the same keys.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isSuccess", true);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(String message) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isSuccess", false);
                jsonObject.put("msg", "分享失败");
                callback.invoke(jsonObject);
            }
        });
    }

    @JSMethod(uiThread = true)
    public void shareImageToPlatform(String platform, String title, String path, final JSCallback callback) {
        // Takes the platform from JS like shareURLToPlatform, but delegates to
        // ShareUtil.shareImage, so only the path reaches the share call.
        SHARE_MEDIA share_media = SHARE_MEDIA.convertToEmun(platform);
        new ShareUtil().shareImage((Activity) mWXSDKInstance.getContext(), share_media, path, new ShareUtil.UMCallback() {
            @Override
            public void onSuccess() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isSuccess", true);
                callback.invoke(jsonObject);
            }

            @Override
            public void onError(String message) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isSuccess", false);
                jsonObject.put("msg", "分享失败");
                callback.invoke(jsonObject);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after the WXModule default so that Umeng's share SDK receives the same
        // requestCode, resultCode and data. It needs these to finish platform flows, such as QQ or
        // Sina, that return to the app as an Activity result.
        UMShareAPI.get(mWXSDKInstance.getContext()).onActivityResult(requestCode, resultCode, data);

    }

    @JSMethod
    public void share(com.alibaba.fastjson.JSONObject jsonObject, JSCallback callback) {

        if (callback == null) {
            callback = new JSCallback() {
                @Override
                public void invoke(Object o) {

                }

                @Override
                public void invokeAndKeepAlive(Object o) {

                }
            };
        }

    }
}
