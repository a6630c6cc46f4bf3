/*
 * Uploads PDFs to a fixed OSS bucket, reusing STS credentials cached in SharedPreferencesUtil
 * until their stored expiry. initOssToken builds an OSSClient from the cached key id, secret and
 * token when they are present and unexpired. Otherwise it calls getOssToken, which fetches new
 * credentials and saves them with an expiry 20 minutes ahead. asyncUpload puts a local file into
 * the bucket, attaching an OSS upload callback whenever a "callBack" preference is set.
 */
package com.ls365.lvtu.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;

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
import com.obtevia.utils.SharedPreferencesUtil;
import com.ls365.lvtu.Interface.HttpResultCall;
import com.ls365.lvtu.Interface.OssTokenCall;
import com.ls365.lvtu.bean.OSSFederationTokenPdFBean;
import com.ls365.lvtu.https.HttpBean;
import com.ls365.lvtu.https.WebHttpWeex;

import java.io.File;
import java.util.HashMap;

public class UploadPdf {

    private OSSCredentialProvider provider;
    private final String endpoint = "https://oss-cn-beijing.aliyuncs.com";
    private Activity activity;
    private String bucket = "obtevia-private";
    private ClientConfiguration conf;
    /**
     * Rewritten by initRequest for every request that carries a callback.
     */
    private String callbackUrl;
    HashMap<String, CountDownTimer> timerMap = new HashMap<>();

    public UploadPdf(Activity activity) {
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

    public void initOssToken(OssTokenCall call) {
        // "overdue" holds the expiry time in milliseconds, and the cache is reused only while now
        // minus overdue is at most 0. Example: saved at T, overdue is T + 1 200 000; a call at T +
        // 600 000 gives -600 000 and reuses the cache, while a call at T + 1 300 000 fetches
        // again.
        long overdue = (long) SharedPreferencesUtil.Obtain("overdue", 0L);
        // An empty cached key id also forces a fetch, whatever the expiry says.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.Obtain("pdfAccessKeyId", "").toString())
                && ((System.currentTimeMillis() - overdue) <= 0)) {
            String pdfAccessKeyId = SharedPreferencesUtil.Obtain("pdfAccessKeyId", "").toString();
            String pdfAccessKeySecret = SharedPreferencesUtil.Obtain("pdfAccessKeySecret", "").toString();
            String pdfSecurityToken = SharedPreferencesUtil.Obtain("pdfSecurityToken", "").toString();
            provider = new OSSStsTokenCredentialProvider(pdfAccessKeyId, pdfAccessKeySecret,
                    pdfSecurityToken);

            OSSClient oss = new OSSClient(activity, endpoint, provider, conf);
            call.OnSuccess(oss);
        } else {
            getOssToken(call);

        }
    }

    /**
     * The path is resolved from the URI in the same way as for identity uploads; a missing file
     * shows a toast and returns null.
     */
    private PutObjectRequest initRequest(String name, String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showLong("当前文件未找到...");
            return null;
        }
        PutObjectRequest pons = new PutObjectRequest(bucket, name, path);
        // A callback is attached only when the "callBack" preference is non-empty; without it the
        // upload is a plain put.
        String callBack = SharedPreferencesUtil.Obtain("callBack", "").toString();
        if (!TextUtils.isEmpty(callBack)) {
            HashMap<String, String> callbackParams = new HashMap<>();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(callBack);
            stringBuilder.append("?");
            // The name is appended without encoding, so a callback base and the name "docs/a.pdf"
            // give "<callBack>?filename=docs/a.pdf".
            stringBuilder.append("filename=").append(name);
            callbackUrl = stringBuilder.toString();
            callbackParams.put("callbackUrl", callbackUrl);
            // ${object} is an OSS callback variable that OSS fills in with the stored object key,
            // so the body carries the key while the URL carries the name as passed in.
            String callbackBody = "filename=${object}";

            callbackParams.put("callbackBody", callbackBody);
            pons.setCallbackParam(callbackParams);
        }
        return pons;

    }

    /**
     * A missing file reaches callback.onFailure with a null request and a ClientException instead
     * of throwing.
     */
    public void asyncUpload(String name, String filePath, OSS oss, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {

        PutObjectRequest put = initRequest(name, filePath);
        if (put != null) {
            put.setProgressCallback((request, currentSize, totalSize) -> {

            });
            oss.asyncPutObject(put, callback);
        } else {
            callback.onFailure(put, new ClientException("PutObjectRequest == null"), null);
        }
    }

    private void getOssToken(OssTokenCall call) {
        JSONObject jsonObject = new JSONObject();
        new WebHttpWeex().postHttp("paidquestion", "/lawyer/getOssToken"
                , jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String data) {
                Gson gson = new Gson();
                HttpBean<OSSFederationTokenPdFBean> httpBean = gson.fromJson(data, new TypeToken<HttpBean<OSSFederationTokenPdFBean>>() {
                }.getType());
                if (httpBean != null) {
                    OSSFederationTokenPdFBean ossTokenBean = httpBean.getData();
                    if (ossTokenBean != null) {
                        String credentials_accessKeyId = ossTokenBean.getAccessKeyId();
                        // The key id, secret and token are saved alongside the expiry so the next
                        // initOssToken can rebuild the client without a request.
                        SharedPreferencesUtil.Save("pdfAccessKeyId", credentials_accessKeyId);
                        String credentials_accessKeySecret = ossTokenBean.getAccessKeySecret();
                        SharedPreferencesUtil.Save("pdfAccessKeySecret", credentials_accessKeySecret);
                        String credentials_SecurityToken = ossTokenBean.getSecurityToken();
                        SharedPreferencesUtil.Save("pdfSecurityToken", credentials_SecurityToken);
                        // 1200 * 1000 ms is 20 minutes, so the stored expiry is the current time
                        // plus 1 200 000.
                        SharedPreferencesUtil.Save("overdue", System.currentTimeMillis() + (1200 * 1000));
                        provider = new OSSStsTokenCredentialProvider(credentials_accessKeyId, credentials_accessKeySecret,
                                credentials_SecurityToken);

                        OSSClient oss = new OSSClient(activity, endpoint, provider, conf);
                        call.OnSuccess(oss);
                        return;
                    }
                }
                // Reached when the response or its data field is null; nothing is written to the
                // cache in that case.
                call.OnFail("获取上传凭证失败");


            }

            @Override
            public void OnFail(String message) {
                call.OnFail(message);
            }
        });
    }
}
