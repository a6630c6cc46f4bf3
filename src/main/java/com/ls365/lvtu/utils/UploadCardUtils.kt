/*
 * Uploads an ID-card photo to OSS in a chain of asynchronous steps. asyncUpload first asks the
 * server for temporary STS credentials and builds the shared OSS client from them. It then
 * compresses the image in a coroutine and fetches the card's upload info. upload then puts the
 * file to the bucket and reports the result through OssUploadCall on the UI thread. The oss client
 * and provider are set only after the token request succeeds, so upload works only after that
 * step.
 */
package com.ls365.lvtu.utils

import android.app.Activity
import android.graphics.Bitmap

import app.eeui.framework.extend.module.utilcode.util.ToastUtils

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ls365.lvtu.Interface.OssUploadCall
import com.ls365.lvtu.bean.CallBackBody
import com.ls365.lvtu.bean.FileNameBean
import com.ls365.lvtu.bean.OssIdCardInfo
import com.ls365.lvtu.bean.OssTokenBean
import com.ls365.lvtu.bean.UploadFileBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File
import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

class UploadCardUtils(activity: Activity) {
    /**
     * Target bucket for every PutObjectRequest built by initRequest.
     */
    private var bucket = "example-private"
    private val endpoint = "https://oss-cn-beijing.aliyuncs.com"
    /**
     * Stays null until uploadOssSts gets a non-null token; it is then rebuilt on each asyncUpload
     * call.
     */
    private var oss: OSS? = null
    private var conf: ClientConfiguration? = null

    private  var provider: OSSCredentialProvider?= null

    var activity: Activity? = activity

    init {
        initOSS()
    }

    /**
     * Runs from init, so conf is set before uploadOssSts passes it to OSSClient.
     */
    private fun initOSS() {
        conf = ClientConfiguration()
        conf!!.connectionTimeout = 30 * 1000 // 连接超时
        conf?.socketTimeout = 30 * 1000 // socket超时
        conf?.maxConcurrentRequest = 5 // 最大并发请求数
        conf?.maxErrorRetry = 4 // 失败后最大重试次数
    }


    /**
     * The token request is asynchronous, so logging is switched on before its callback runs.
     */
    fun initOssToken(bean: UploadFileBean, call: OssUploadCall){
         uploadOssSts(call,bean)
        OSSLog.enableLog()
    }


    /**
     * Returns null, after showing a toast, when the local file is missing. The object key is
     * objectName plus the front name when type is 1, or the back name for any other type. For
     * example, "a/" plus "f.jpg" gives "a/f.jpg".
     */
    private fun initRequest(info: OssIdCardInfo, localFile: String, type: Int): PutObjectRequest? {
        val file = File(localFile)
        if (!file.exists()) {
            ToastUtils.showShort("当前文件未找到...")
            return null
        }
        val bucketName = bucket
        val objectName = info.objectName + if (type==1){
            info.frontFileName
        }else{
            info.versoFileName
        }

        val fileName = objectName

        val request = PutObjectRequest(bucketName, objectName, localFile)

        val callbackMap = HashMap<String, String>()
        // The key is also sent as a query parameter on the server callback URL.
        callbackMap["callbackUrl"] = info.callBack+"?filename=$fileName"
        // The dollar sign is escaped, so the literal ${object} placeholder is sent for OSS to fill
        // in.
        callbackMap["callbackBody"] = "filename=\${object}"
        val callbackVarMap = HashMap<String, String>()
        request.callbackParam = callbackMap
        request.callbackVars = callbackVarMap
        return request
    }

    /**
     * Errors from each stage reach call.OnFail. A token failure is reported with a fixed message
     * and the original bean.
     */
    fun asyncUpload(bean: UploadFileBean, call: OssUploadCall) {
        initOssToken(bean,object : OssUploadCall{
            override fun OnSuccess(info: UploadFileBean?) {
                // Compression runs off the main thread. On success bean.path points to the
                // compressed copy, which is JPEG and 640 wide under the default constraints.
                GlobalScope.launch {
                    val file = File(bean.path)
                    try {
                        val compressedImageFile = Compressor.compress(activity!!, file) {
                            default(format = Bitmap.CompressFormat.JPEG, width = 640)
                        }
                        bean.path = compressedImageFile.path
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // info is the same bean that initOssToken handed back, so it carries the
                    // updated path.
                    getOssFileMsg(info!!,call)
                }
            }

            override fun OnFail(msg: String?, info: UploadFileBean?) {
                call.OnFail("OSS信息获取失败",bean)
            }

        })

    }



     internal fun getOssFileMsg(bean: UploadFileBean, call: OssUploadCall){

        // Fetches the object prefix, file names and callback URL that initRequest uses to build
        // the key.
        RxHttp(activity).postWithJson("getIDCardUploadPreInfo",JsonObject(),object : HttpResult<OssIdCardInfo>(){
            override fun OnSuccess(info: OssIdCardInfo?, msg: String) {
                upload(bean,info!!,call)
            }

            override fun OnFail(code: Int, msg: String) {
                call.OnFail("上传图片失败",bean)
            }

        })
    }


    //上传图片到OSS
    private fun upload(bean: UploadFileBean,info: OssIdCardInfo,call: OssUploadCall) {
        val filePath = bean.path
        // Uses the path as it stands after the compression step.
        val put = initRequest(info, filePath,bean.uploadType)
        if (put!=null){
            oss?.asyncPutObject(put,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(
                        request: PutObjectRequest,
                        result: PutObjectResult
                    ) {
                        // The same front/back choice as initRequest, so the stored path matches
                        // the uploaded key.
                        val fileName = if (bean.uploadType==1){
                            info.frontFileName
                        }else{
                            info.versoFileName
                        }
                        bean.setOssPicPath(info.objectName+fileName)
                        // OSS SDK callbacks arrive on a worker thread, so the result is posted
                        // back to the UI thread.
                        activity?.runOnUiThread {
                            call.OnSuccess(bean)
                        }
                    }
                    override fun onFailure(
                        request: PutObjectRequest,
                        clientException: ClientException,
                        serviceException: ServiceException
                    ) {
                        activity?.runOnUiThread {
                            call.OnFail("上传图片失败",bean)
                        }
                    }
                })
        }else{
            // Reached when initRequest returns null because the file is missing.
            activity?.runOnUiThread {
                call.OnFail("上传图片失败",bean)
            }
        }

    }

    private fun uploadOssSts(call: OssUploadCall, info: UploadFileBean) {
            RxHttp(activity).postWithJson("getOssToken",JsonObject(),object : HttpResult<OssTokenBean>(){
                override fun OnSuccess(bean: OssTokenBean?, msg: String) {

                    // A successful response without a body is treated as a failure and passes
                    // along the server message.
                    if (bean != null){
                        provider = OSSStsTokenCredentialProvider(
                            bean.AccessKeyId,
                            bean.AccessKeySecret,
                            bean.SecurityToken)
                        oss =
                            OSSClient(activity, endpoint, provider!!, conf)
                        call.OnSuccess( info)

                    }else{
                        call.OnFail(msg,info)
                    }

                }

                override fun OnFail(code: Int, msg: String) {
                    call.OnFail(msg,info)
                }

            })




    }

    //根据回调类型 对item 进行 封装bean
    private fun dealCallBack(info: FileNameBean, bean: UploadFileBean) {
        val callBackBodyStr = SpUtil.Obtain(activity, "tradeCallBackBody", "").toString()

        val callBackBody =
            Gson().fromJson<CallBackBody>(callBackBodyStr, object : TypeToken<CallBackBody>() {}.type)


        // A null or empty id clears both ids. This branch also matters because the pattern
        // "[0-9]*" would match an empty string.
        if (bean.resultId.isNullOrEmpty()) {
            callBackBody.keyId = ""
            callBackBody.tradeId = ""
        } else {
            val compile = Pattern.compile("[0-9]*")
            val p: Matcher = compile.matcher(bean!!.resultId)
            if (bean.resultId.contains("app")) {
                callBackBody.tradeId = bean.resultId
            } else {
                if (p.matches()) {
                    callBackBody.keyId = bean.resultId
                } else {
                    callBackBody.tradeId = bean.resultId
                }
            }
        }


        // The key comes from info, and the filled body is attached to info, not to bean.
        callBackBody.objectKey = info.objectKey
        info.callBackBody = callBackBody

    }

}
