/*
 * Keeps the user-info JSON under "kUserInfo" consistent across eeui caches, an eeui variate and
 * SpUtil. setCaches writes all three, and sync reconciles the cached copy with the SpUtil copy
 * when they differ. refreshKV and getData both call sync before reading. isLogin and clearIMToken
 * read or clear login and IM values in preferences.
 */
package com.ls365.lvtu.utils;

import android.content.Context;

import app.eeui.framework.extend.module.eeuiCommon;
import app.eeui.framework.extend.module.eeuiParse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.utils.SharedPreferencesUtil;
import com.ls365.lvtu.base.BaseApplication;

public class UserCenterUtil {

    /**
     *  保存
     */
    public static void setCaches(Context context, String data) {
        eeuiCommon.setCaches(context, "kUserInfo", data, eeuiParse.parseLong(0));
        eeuiCommon.setVariate("kUserInfo", data);
        SpUtil.Save("kUserInfo", data);
    }

    /**
     * 同步
     * 使用SP进行存储
     */
    public static void sync(Context context) {
        String caches = eeuiCommon.getCachesString(context, "kUserInfo", "");
        String sp = (String) SpUtil.Obtain( "kUserInfo", "");

        // When the copies differ and one is empty, the non-empty one wins. When both are non-empty
        // the longer string wins: 120 characters in SpUtil against 80 in caches keeps the SpUtil
        // copy, and equal lengths keep the caches copy.
        if (!caches.equals(sp)) {
            if (sp.isEmpty()) {
                setCaches(context, caches);
            }
            else {
                if (caches.isEmpty()) {
                    setCaches(context, sp);
                }
                else {
                    int spLen = sp.length();
                    int cacheLen = caches.length();
                    setCaches(context, spLen > cacheLen ? sp : caches);
                }
            }
        }
        else {
            // The copies already match, so only the in-memory variate is refreshed.
            eeuiCommon.setVariate("kUserInfo", sp);
        }
    }

    /**
     * 更新字段
     */
    public static void refreshKV(Context context, String key, Object val) {
        sync(context);
        String data = (String) SpUtil.Obtain( "kUserInfo", "");
        // An empty string parses to null, so the method then starts from an empty object.
        JSONObject json = JSON.parseObject(data);
        if (json == null)  json = new JSONObject();
        json.put(key, val);
        setCaches(context, json.toJSONString());
    }

    /**
     * 获取用户数据
     */
    public static String getData(Context context) {
        String caches = eeuiCommon.getCachesString(context, "kUserInfo", "");
        String sp = (String) SpUtil.Obtain("kUserInfo", "");
        // When both copies exist, the SpUtil copy is returned without syncing; otherwise sync runs
        // and the caches copy is returned.
        if (caches.isEmpty() || sp.isEmpty()) {
            sync(context);
            sp = eeuiCommon.getCachesString(context, "kUserInfo", "");
        }
        return sp;
    }

    public static boolean isLogin(){
        String token = (String) SpUtil.Obtain(BaseApplication.Companion.getContext(), "loginToken", "");
        if(token==null){
            return false;
        }else {
            return !token.isEmpty();
        }
    }

    public static void clearIMToken() {
        SharedPreferencesUtil.Save("imUserId", "");
        SharedPreferencesUtil.Save("imToken", "");

        // Also blanks "id" and "token" in the "config" preferences file.
        BaseApplication.Companion.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("id", "").putString("token", "").apply();
    }
}
