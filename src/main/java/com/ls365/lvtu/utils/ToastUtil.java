/*
 * Shows a text message as a dialog-style toast over the current activity, built from a JSON object
 * with a title and type "text". Nothing is shown when the app runs in the background, when the
 * text is null or empty, or when no activity is current.
 */
package com.ls365.lvtu.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ls365.lvtu.base.BaseApplication;
import com.ls365.lvtu.weex.compoent.HLModelDialogNew;

public class ToastUtil {
    private static HLModelDialogNew tipDialog;

    public static void setToast(Context appContext, String text) {

        if (!BaseApplication.Companion.isRunInBackground()) {
            Activity activity = ActivityManagerUtil.getCurrRunActivity().getActivity();
            if (text == null || text.isEmpty()) {
                return;
            }
            if (activity != null) {
                tipDialog = new HLModelDialogNew(activity);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", text);
                jsonObject.put("type", "text");
                tipDialog.toast(jsonObject);
            }
        }

    }
}
