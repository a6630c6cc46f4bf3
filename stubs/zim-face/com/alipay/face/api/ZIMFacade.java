// Stand-in for the ZIM face verification SDK (com.alipay.face.api), which no registry serves: the verification entry. Neither a camera nor the
// verification service is available here, so verify() answers that verification is not available.
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class ZIMFacade {
    private static final int CODE_NOT_AVAILABLE = 1001;

    ZIMFacade() {
    }

    /** There is no verification engine to prepare. */
    public static void install(Context context) {
    }

    /** This device's description, which a server uses to start a verification. */
    public static String getMetaInfos(Context context) {
        JSONObject o = new JSONObject();
        o.put("deviceType", "android");
        o.put("deviceModel", Build.MODEL);
        o.put("osVersion", Build.VERSION.RELEASE);
        o.put("appName", context.getPackageName());
        return o.toJSONString();
    }

    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        callback.response(new ZIMResponse(CODE_NOT_AVAILABLE));
    }
}
