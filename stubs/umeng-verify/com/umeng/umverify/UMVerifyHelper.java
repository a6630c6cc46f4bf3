// Stand-in for the Umeng one-key login SDK (com.umeng.umverify), which no registry serves. No carrier network
// can be reached from here: a token request fails as on a phone without a SIM card, and no login page is shown.
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.ArrayList;
import java.util.List;

public class UMVerifyHelper {
    private static final String CODE_NO_SIM = "600007";
    private static UMVerifyHelper instance;

    private UMTokenResultListener authListener;
    private UMAuthUIControlClickListener uiClickListener;
    private UMAuthUIConfig uiConfig;
    private String authSDKInfo;
    private final List<UMAuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) instance = new UMVerifyHelper();
        instance.authListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) { authSDKInfo = info; }

    public void setAuthListener(UMTokenResultListener listener) { authListener = listener; }

    public void setUIClickListener(UMAuthUIControlClickListener listener) { uiClickListener = listener; }

    public void setAuthUIConfig(UMAuthUIConfig config) { uiConfig = config; }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) { xmlConfigs.add(config); }

    public void removeAuthRegisterXmlConfig() { xmlConfigs.clear(); }

    /** No view configs are ever added in this stand-in, so there are none to remove. */
    public void removeAuthRegisterViewConfig() { }

    /** Answers onTokenFailed with {"code":"600007","msg":...}: no SIM card, so the app falls back to its other login. */
    public void getLoginToken(Context context, int timeoutMs) {
        if (authListener != null) {
            authListener.onTokenFailed("{\"code\":\"" + CODE_NO_SIM + "\",\"msg\":\"未检测到SIM卡\"}");
        }
    }

    /** No login page or loading view is ever shown. */
    public void hideLoginLoading() { }

    /** No login page is ever shown. */
    public void quitLoginPage() { }
}
