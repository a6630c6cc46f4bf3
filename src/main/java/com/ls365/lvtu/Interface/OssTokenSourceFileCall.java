/*
 * Like OssTokenCall, but OnSuccess also receives an OssSourceFileBean along with the OSS client.
 */
package com.ls365.lvtu.Interface;

import com.alibaba.sdk.android.oss.OSS;
import com.ls365.lvtu.bean.OssSourceFileBean;

public interface OssTokenSourceFileCall {
    void OnSuccess(OSS oss, OssSourceFileBean info);

    void OnFail(String msg);
}
