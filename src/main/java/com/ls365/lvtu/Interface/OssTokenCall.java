/*
 * Two-outcome callback: OnSuccess delivers an OSS client, OnFail a message string.
 */
package com.ls365.lvtu.Interface;

import com.alibaba.sdk.android.oss.OSS;

public interface OssTokenCall {
    void OnSuccess(OSS oss);

    void OnFail(String msg);
}
