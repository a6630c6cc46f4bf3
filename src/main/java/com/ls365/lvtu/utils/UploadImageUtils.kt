/*
 * Uploads a local file, compressed first as a PNG image, to an Alibaba Cloud OSS bucket and asks
 * OSS to notify the app server through an upload callback. asyncUpload first calls initOssToken,
 * which picks the bucket and builds the shared `oss` client from cached or freshly fetched STS
 * credentials. It then compresses the file on a coroutine and gets an object key, either from a
 * cached key template (dealFileName and dealCallBack) or from the server (getOssFileMsg). upload
 * turns that key into a PutObjectRequest through initRequest and reports the result on the UI
 * thread. Credentials, key templates and callback data are kept in SpUtil preferences between
 * uploads for types 2 and 5.
 */
package com.ls365.lvtu.utils

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils

import app.eeui.framework.extend.module.utilcode.util.ToastUtils

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ls365.lvtu.Interface.OssUploadCall
import com.ls365.lvtu.bean.CallBackBody
import com.ls365.lvtu.bean.ChatUploadFileBean
import com.ls365.lvtu.bean.FileNameBean
import com.ls365.lvtu.bean.OSSFederationTokenBean
import com.ls365.lvtu.bean.UploadFileBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default

import java.io.File
import java.util.HashMap
import java.util.regex.Pattern

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * `activity` serves as the context for preferences, HTTP, the OSS client and UI-thread callbacks.
 * `type` selects the bucket, the request fields and whether credentials and key templates are
 * cached, which happens only for 2 and 5. Type 5 produces `.amr` keys.
 */
class UploadImageUtils constructor(private var activity: Activity, private var type : Int) {

    private var conf: ClientConfiguration? = null
    private var provider: OSSCredentialProvider? = null
    /**
     * Null until initOssToken or uploadOssSts builds a client, so upload's `oss?.` call does
     * nothing before credentials exist; the client is replaced on every credential load.
     */
    private var oss: OSS? = null
    private val endpoint: String = "https://oss-cn-beijing.aliyuncs.com"
    /**
     * Reassigned by each initOssToken call before any request is built, and read later by
     * initRequest.
     */
    private var bucket: String = "app-picture"

    init {
        initOSS()
    }

    /**
     * Built once in the constructor so both client-building paths share the same settings: 30 s
     * connect and socket timeouts, at most 5 concurrent requests and 4 retries.
     */
    private fun initOSS() {
        conf = ClientConfiguration().apply {
            this.connectionTimeout = 30 * 1000
        }
        conf?.socketTimeout = 30 * 1000
        conf?.maxConcurrentRequest = 5
        conf?.maxErrorRetry = 4
    }

    /**
     * Types 1 and 6 go to the files bucket and all others to the picture bucket. Only types 2 and
     * 5 try cached credentials. Every other type fetches new STS credentials on each call.
     */
    fun initOssToken(bean: UploadFileBean,call: OssUploadCall) {
        when(type) {
            1,6 -> bucket = "app-files"
            else -> bucket = "app-picture"
        }
        if((type == 2 || type == 5)) {
            // With the default 0L, `currentTimeMillis() - 0` is positive, so a first use counts as
            // expired and falls through to uploadOssSts.
            val expiration = SpUtil.Obtain(activity, "expiration", 0L) as Long
            if (!TextUtils.isEmpty(SpUtil.Obtain(activity, "accessKeyId", "").toString())
                && (System.currentTimeMillis() - expiration <= 0)
            ) {
                val accessKeyId = SpUtil.Obtain(activity, "accessKeyId", "").toString()
                val accessKeySecret = SpUtil.Obtain(activity, "accessKeySecret", "").toString()
                val securityToken = SpUtil.Obtain(activity, "securityToken", "").toString()

                provider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
                oss = OSSClient(activity, endpoint, provider!!, conf)
                // On this cached path the callback runs synchronously on the caller's thread, not
                // from an HTTP response.
                call.OnSuccess(bean)
            } else {
                uploadOssSts(call, bean)
            }
        }else{
            uploadOssSts(call, bean)
        }
        OSSLog.enableLog()
    }

    /**
     * Returns null after a toast when the file is missing, and upload turns that into OnFail. The
     * callback body is a template whose `${x:...}` placeholders OSS fills from the callback
     * variables set below.
     */
    private fun initRequest(info: FileNameBean,localFile : String): PutObjectRequest? {
        if(!File(localFile).exists()){
            ToastUtils.showShort("当前文件未找到...")
            return null
        }
        val request = PutObjectRequest(bucket, info.objectKey, localFile).apply{
            val callBackBody = info.callBackBody
            this.setCallbackParam(HashMap<String, String>().apply {
                this["callbackUrl"] = info.callBackUrl
                this["callbackBodyType"] = "application/json"
                // Each `x:` name here must match a key put into setCallbackVars, or that field has
                // no value to substitute.
                this["callbackBody"] = "{\"type\":\${x:type},\"keyId\":\${x:keyId},\"tradeId\":\${x:tradeId},\"objectKey\":\${x:objectKey},\"objectType\":\${x:objectType}}"
            })
            this.setCallbackVars(HashMap<String, String>().apply {
                this["x:type"] = callBackBody.type.toString()
                // Null or empty ids become "" so that no callback variable is null.
                this["x:tradeId"] = if(callBackBody.tradeId.isNullOrEmpty()) "" else callBackBody.tradeId
                this["x:objectKey"] = if(callBackBody.objectKey.isNullOrEmpty()) "" else callBackBody.objectKey
                this["x:keyId"] = if(callBackBody.keyId.isNullOrEmpty()) "" else callBackBody.keyId
                this["x:objectType"] = callBackBody.objectType.toString()
            })
        }
        return request
    }


    /**
     * Entry point: the caller's `call` receives exactly one OnSuccess or OnFail from whichever
     * path finishes.
     */
    fun asyncUpload(bean: UploadFileBean, call: OssUploadCall) {
        initOssToken(bean, object: OssUploadCall {
            override fun OnSuccess(info : UploadFileBean?) {
                // GlobalScope keeps the compression off the calling thread; the coroutine is not
                // tied to the activity's lifecycle.
                GlobalScope.launch {
                    val file = File(bean.path)
                    try {
                        // The default constraint scales to width 640 and re-encodes as PNG. If
                        // compression throws, `bean.path` keeps the original file, which is then
                        // uploaded.
                        val compressedImageFile = Compressor.compress(activity, file) {
                            default(width = 640, format = Bitmap.CompressFormat.PNG)
                        }
                        bean.path = compressedImageFile.path
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Types 2 and 5 reuse a cached key template per media kind, voice for 5 and
                    // image for 2, instead of calling the server each time.
                    if((type == 2 || type == 5)) {
                        val tradeCallBackUrl = SpUtil.Obtain(activity, "tradeCallBackUrl", "").toString()
                        // Empty placeholder that dealFileName and dealCallBack fill in from the
                        // cached template and callback body.
                        val fileName = FileNameBean(CallBackBody("","","",0,0), "", "")
                        if(type == 5) fileName.objectKey = SpUtil.Obtain(activity, "tradeVoiceObjectKey", "").toString() else {
                            fileName.objectKey = SpUtil.Obtain(activity, "tradeImgObjectKey", "").toString()
                        }
                        // No cached template yet, so getOssFileMsg fetches one and caches it for
                        // later uploads.
                        if(fileName.objectKey.isNullOrEmpty()){
                            getOssFileMsg(info!!, call)
                        }else {
                            fileName.callBackUrl = tradeCallBackUrl
                            dealFileName(fileName,bean)
                            dealCallBack(fileName,bean)
                            upload(bean, fileName, call)
                        }
                    }else{
                        getOssFileMsg(info!!, call)
                    }
                }
            }
            // Whatever failed while getting credentials, the caller sees a fixed message with the
            // original bean.
            override fun OnFail(msg: String?,info : UploadFileBean?) {
                call.OnFail("OSS信息获取失败",bean)
            }
        })
    }

    /**
     * Asks the server for an object key, callback URL and callback body. It sends `type` plus
     * tradeId for 2 and 5, keyId for 3, or uploadType for 6, with `resultId` as the id.
     */
    fun getOssFileMsg(bean : UploadFileBean,call: OssUploadCall){
        val http = RxHttp(activity)
        val json = JsonObject()
        json.addProperty("type", type)
        if((type == 2 || type == 5)){
            json.addProperty("tradeId", bean.resultId)
        }else if(type == 3){
            json.addProperty("keyId", bean.resultId)
        }else if(type == 6){
            json.addProperty("uploadType", bean.uploadType)
        }
        http.postWithJson(
            "vertifyData",
            json,
            object : HttpResult<FileNameBean>() {
                override fun OnSuccess(info: FileNameBean?, msg: String?) {
                    // The raw template is cached before dealFileName expands it, so each later
                    // upload expands fresh date and timestamp placeholders.
                    if((type == 2 || type == 5)){
                        SpUtil.Save(activity, "tradeCallBackBody",Gson().toJson(info?.callBackBody))
                        SpUtil.Save(activity, "tradeCallBackUrl",info?.callBackUrl)
                        if(type == 5) SpUtil.Save(activity, "tradeVoiceObjectKey",info?.objectKey) else SpUtil.Save(activity, "tradeImgObjectKey",info?.objectKey)
                        dealFileName(info!!,bean)
                    }else{
                        // For types other than 2 and 5 the server key is used as-is with ".png"
                        // appended, with no placeholder expansion.
                        info?.objectKey = info?.objectKey + ".png"
                    }
                    // Copies the final key into the callback body so the server's callback reports
                    // the same key that was uploaded.
                    info?.callBackBody?.objectKey = info?.objectKey.toString()
                    upload(bean,info!!, call)
                }
                override fun OnFail(code: Int, msg: String?) {
                    call.OnFail("上传图片失败",bean)
                }
            }
        )
    }

    /**
     * Both failure and success reach `call` through runOnUiThread, because the OSS callback runs
     * on an SDK worker thread.
     */
    internal fun upload(bean : UploadFileBean,info: FileNameBean, call: OssUploadCall) {
        val path = bean.path
        val request = initRequest(info,path)
        if(request == null) {
            activity?.runOnUiThread {
                call.OnFail("上传图片失败",bean)
            }
            return
        }
        oss?.asyncPutObject(
            request,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(
                    putObjectRequest: PutObjectRequest,
                    putObjectResult: PutObjectResult
                ) {
                    // The public path is a fixed base plus the object key actually sent.
                    bean.ossPicPath = "http://img.example/" + putObjectRequest.objectKey
                    activity?.runOnUiThread {
                        call.OnSuccess(bean)
                    }
                }

                override fun onFailure(
                    putObjectRequest: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    activity?.runOnUiThread {
                        call.OnFail("上传图片失败",bean)
                    }

                }
            })
    }

    /**
     * Fetches STS credentials for this `type` and rebuilds the client. Only types 2 and 5 persist
     * them for reuse.
     */
    private fun uploadOssSts(call: OssUploadCall,info:UploadFileBean) {
        val http = RxHttp(activity)
        val json = JsonObject()
        json.addProperty("type", type)
        http.postWithJson(
            "uploadOssSts",
            json,
            object : HttpResult<OSSFederationTokenBean>() {
                override fun OnSuccess(bean: OSSFederationTokenBean?, msg: String?) {
                    // A successful HTTP response with no body is still reported as OnFail with the
                    // server message.
                    if (bean != null) {
                        provider = OSSStsTokenCredentialProvider(
                            bean?.accessKeyId,
                            bean?.accessKeySecret,
                            bean?.securityToken
                        )
                        oss = OSSClient(activity, endpoint, provider!!, conf)
                        if ((type == 2 || type == 5)) {
                            SpUtil.Save(activity, "accessKeyId", bean.accessKeyId)
                            SpUtil.Save(activity, "accessKeySecret", bean.accessKeySecret)
                            SpUtil.Save(activity, "securityToken", bean.securityToken)
                            // parsed expiration time shifted by 8 hours
                            val expiration =
                                DateUtil.stringToLong(
                                    bean.expiration.replace("T", " ").replace("Z", " "),
                                    "yyyy-MM-dd HH:mm:ss"
                                ) + 28800000
                            // Stored in milliseconds. initOssToken reuses the cached credentials
                            // only while the current time is not past this value.
                            SpUtil.Save(activity, "expiration", expiration)
                        }
                        call.OnSuccess(info)
                    } else {
                        call.OnFail(msg, info)
                    }
                }
                override fun OnFail(code: Int, msg: String?) {
                    call.OnFail(msg,info)
                }
            }
        )
    }

    /**
     * Expands the placeholders {date} (yyyy-MM-dd), {tradeId} (resultId), {timestamp} (current
     * millis), {role} and {lawyerId}. It casts `bean` to ChatUploadFileBean, so any other bean
     * type throws ClassCastException. For example, "t/{tradeId}_{timestamp}" with resultId "app1"
     * becomes "t/app1_<millis>_0.png" for type 2.
     */
    internal fun dealFileName(info : FileNameBean?, bean: UploadFileBean) {
        val date = DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd")
        val chatBean = bean as ChatUploadFileBean
        info?.objectKey = (info?.objectKey ?: "").replace("{date}", date).replace("{tradeId}",bean.resultId).replace("{timestamp}",System.currentTimeMillis().toString())
            .replace("{role}",chatBean.role.toString())
            .replace("{lawyerId}",chatBean.lawyerId.toString())
        // Only voice uploads (type 5) fill {second} and take the ".amr" suffix; every other type
        // gets "_0.png".
        if(type == 5){
            info?.objectKey = info?.objectKey?.replace("{second}",chatBean.second.toString()) + ".amr"
        }else {
            info?.objectKey = info?.objectKey + "_0.png"
        }
    }

     /**
      * Rebuilds the callback body from the JSON that getOssFileMsg cached. An id containing "app"
      * goes to tradeId, an all-digit id goes to keyId, and anything else goes to tradeId. For
      * example, "12345" sets keyId and "app12" sets tradeId.
      */
     internal fun dealCallBack(info: FileNameBean , bean: UploadFileBean) {
        val callBackBodyJson = SpUtil.Obtain(activity, "tradeCallBackBody", "").toString()
        val body = Gson().fromJson<CallBackBody>(callBackBodyJson, object : TypeToken<CallBackBody>() {}.type)
        if (bean.resultId.isNullOrEmpty()) {
            body.keyId = ""
            body.tradeId = ""
        } else {
            // `[0-9]*` would also match an empty string, but empty ids are handled by the branch
            // above.
            val pattern = Pattern.compile("[0-9]*")
            val isNum = pattern.matcher(bean.resultId)
            when {
                bean.resultId.contains("app") -> {
                    body.tradeId = bean.resultId
                }
                isNum.matches() -> {
                    body.keyId = bean.resultId
                }
                else -> {
                    body.tradeId = bean.resultId
                }
            }
        }
        // asyncUpload calls this after dealFileName, so the key copied here is already expanded.
        // The stored type is overwritten with the current one.
        body.objectKey = info.objectKey
        body.type = type
        info.callBackBody = body
    }
}
