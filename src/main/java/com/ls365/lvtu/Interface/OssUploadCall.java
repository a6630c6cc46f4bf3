/*
 * Upload outcome callback: OnSuccess and OnFail both carry the UploadFileBean, and OnFail adds a
 * message.
 */
package com.ls365.lvtu.Interface;

import com.ls365.lvtu.bean.UploadFileBean;

public interface OssUploadCall {
    void OnSuccess(UploadFileBean info);

    void OnFail(String msg, UploadFileBean info);
}
