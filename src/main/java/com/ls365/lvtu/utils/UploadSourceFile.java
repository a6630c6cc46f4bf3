package com.ls365.lvtu.utils;

import android.app.Activity;
import android.net.Uri;

import app.eeui.framework.extend.module.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ls365.lvtu.Interface.HttpResultCall;
import com.ls365.lvtu.Interface.OssTokenSourceFileCall;
import com.ls365.lvtu.bean.OssSourceFileBean;
import com.ls365.lvtu.https.HttpBean;
import com.ls365.lvtu.https.WebHttpWeex;

import java.io.File;

/**
 * Uploads source files to OSS with a fresh STS token, like UploadIdentity does for identity images.
 */
public class UploadSourceFile {
    private final String endpoint = "https://oss-cn-beijing.aliyuncs.com";
    private final Activity activity;
    private final ClientConfiguration conf = new ClientConfiguration();

    public UploadSourceFile(Activity activity) {
        this.activity = activity;
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
    }

    public void initOssToken(OssTokenSourceFileCall call) {
        new WebHttpWeex().postHttp("appBackendServerV1", "/app/lawyer-source-file/get-oss-sts-auth"
                , new JSONObject(), new HttpResultCall() {
            @Override
            public void OnSuccess(String data) {
                HttpBean<OssSourceFileBean> httpBean = new Gson().fromJson(data, new TypeToken<HttpBean<OssSourceFileBean>>() {
                }.getType());
                if (httpBean != null && httpBean.getData() != null) {
                    OssSourceFileBean info = httpBean.getData();
                    // The region, when given, names the OSS endpoint (e.g. "oss-cn-beijing").
                    String url = info.getRegion() == null ? endpoint : "https://" + info.getRegion() + ".aliyuncs.com";
                    OSS oss = new OSSClient(activity, url, new OSSStsTokenCredentialProvider(info.getAccessKeyId(),
                            info.getAccessKeySecret(), info.getSecurityToken()), conf);
                    call.OnSuccess(oss, info);
                } else {
                    call.OnFail("获取上传凭证失败");
                }
            }

            @Override
            public void OnFail(String message) {
                call.OnFail(message);
            }
        });
    }

    public void asyncUpload(String name, String fileUrl, OSS oss, String bucket,
                            OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        String path = Uri.parse(fileUrl).getPath();
        if (path == null || !new File(path).exists()) {
            ToastUtils.showLong("当前文件未找到...");
            callback.onFailure(null, new ClientException("PutObjectRequest == null"), null);
            return;
        }
        oss.asyncPutObject(new PutObjectRequest(bucket, name, path), callback);
    }
}
