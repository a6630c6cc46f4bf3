// Stand-in for the Umeng one-key login SDK (com.umeng.umverify), which no registry serves. No carrier network
// can be reached from here: a token request fails as on a phone without a SIM card, and no login page is shown.
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UMVerifyHelper {
    private static final String CODE_NO_SIM = "600007";
    private static UMVerifyHelper instance;

    private UMTokenResultListener authListener;

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) instance = new UMVerifyHelper();
        instance.authListener = listener;
        return instance;
    }

    /** No carrier is asked, so the SDK key is not kept. */
    public void setAuthSDKInfo(String info) { }

    public void setAuthListener(UMTokenResultListener listener) { authListener = listener; }

    /** The login page is never shown, so neither its look, its layouts nor its click listener are kept. */
    public void setUIClickListener(UMAuthUIControlClickListener listener) { }

    public void setAuthUIConfig(UMAuthUIConfig config) { }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) { }

    public void removeAuthRegisterXmlConfig() { }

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
