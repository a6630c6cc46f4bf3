/*
 * Uploads identity files to OSS with short-lived STS credentials. initOssToken posts to a backend
 * auth endpoint, builds an OSSClient from the returned key id, secret and security token with the
 * shared ClientConfiguration, and hands both the client and the bean to the caller. asyncUpload
 * then uses that client to put a local file into a bucket the caller names. Nothing is cached
 * here, so every initOssToken call fetches new credentials.
 */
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
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ls365.lvtu.Interface.HttpResultCall;
import com.ls365.lvtu.Interface.OssTokenIdentityCall;
import com.ls365.lvtu.bean.OssIdentityBean;
import com.ls365.lvtu.https.HttpBean;
import com.ls365.lvtu.https.WebHttpWeex;

import java.io.File;

public class UploadIdentity {

    private OSSCredentialProvider provider;
    private final String endpoint = "https://oss-cn-beijing.aliyuncs.com";
    private Activity activity;
    /**
     * Set once by the constructor: 15 s connect and socket timeouts, at most 5 concurrent requests
     * and 2 retries.
     */
    private ClientConfiguration conf;

    public UploadIdentity(Activity activity) {
        this.activity = activity;
        initOSS();
    }

    private void initOSS() {
        conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
    }

    public void initOssToken(OssTokenIdentityCall call) {

        getOssToken(call);

    }

    private PutObjectRequest initRequest(String name, String url, String bucket) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showLong("当前文件未找到...");
            return null;
        }


        return new PutObjectRequest(bucket, name, path);

    }

    /**
     * The OSS client must come from initOssToken's success callback. A missing local file is
     * reported through callback.onFailure with a null request and a ClientException, so callers
     * handle local and network failures in one place.
     */
    public void asyncUpload(String name, String filePath, String bucket, OSS oss, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {

        PutObjectRequest put = initRequest(name, filePath, bucket);
        if (put != null) {
            put.setProgressCallback((request, currentSize, totalSize) -> {

            });
            oss.asyncPutObject(put, callback);
        } else {
            callback.onFailure(put, new ClientException("PutObjectRequest == null"), null);
        }
    }

    private void getOssToken(OssTokenIdentityCall call) {
        JSONObject jsonObject = new JSONObject();
        new WebHttpWeex().postHttp("appBackendServerV1", "/app/lawyer-auth/get-oss-sts-auth"
                , jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String data) {
                Gson gson = new Gson();
                HttpBean<OssIdentityBean> httpBean = gson.fromJson(data, new TypeToken<HttpBean<OssIdentityBean>>() {
                }.getType());
                // A null HttpBean and a null data field both fall through to OnFail with the same
                // message.
                if (httpBean != null) {
                    OssIdentityBean ossTokenBean = httpBean.getData();
                    if (ossTokenBean != null) {
                        String credentials_accessKeyId = ossTokenBean.getAccessKeyId();
                        String credentials_accessKeySecret = ossTokenBean.getAccessKeySecret();
                        String credentials_SecurityToken = ossTokenBean.getSecurityToken();
                        provider = new OSSStsTokenCredentialProvider(credentials_accessKeyId, credentials_accessKeySecret,
                                credentials_SecurityToken);

                        // Every successful fetch replaces the provider field and builds a new
                        // client.
                        OSSClient oss = new OSSClient(activity, endpoint, provider, conf);
                        call.OnSuccess(oss, ossTokenBean);
                        return;
                    }
                }
                call.OnFail("获取上传凭证失败");


            }

            @Override
            public void OnFail(String message) {
                call.OnFail(message);
            }
        });
    }
}
