/*
 * Like OssTokenCall, but OnSuccess also receives an OssIdentityBean along with the OSS client.
 */
package com.ls365.lvtu.Interface;

import com.alibaba.sdk.android.oss.OSS;
import com.ls365.lvtu.bean.OssIdentityBean;

public interface OssTokenIdentityCall {
    void OnSuccess(OSS oss, OssIdentityBean info);

    void OnFail(String msg);
}
