// Stand-in for the Umeng one-key login SDK (com.umeng.umverify), which no registry serves: the answer to a token request (a JSON UMTokenRet).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
