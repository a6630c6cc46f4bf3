/*
 * Bridges Weex JavaScript calls to native HTTP requests, cloud-storage uploads, a face-detection
 * request and file downloads, and answers each through the given JSCallback with a JSONObject
 * carrying an isSuccess flag. The request methods differ mainly in the gateway name they pass to
 * WebHttpWeex. The upload methods first obtain an OSS client, and for some flows server-side path
 * data, then start one asynchronous put per file. The batch methods share per-call counters and a
 * stop flag among their callbacks. They report once when the last file finishes, or once on the
 * first failure.
 */
package com.ls365.lvtu.weex.module

import android.app.Activity
import android.net.Uri
import app.eeui.framework.extend.module.utilcode.util.ToastUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtevia.utils.SharedPreferencesUtil
import com.ls365.lvtu.Interface.HttpResultCall
import com.ls365.lvtu.Interface.OssTokenCall
import com.ls365.lvtu.Interface.OssTokenIdentityCall
import com.ls365.lvtu.Interface.OssTokenSourceFileCall
import com.ls365.lvtu.Interface.OssUploadCall
import com.ls365.lvtu.bean.OssIdentityBean
import com.ls365.lvtu.bean.OssPdfInfoBean
import com.ls365.lvtu.bean.OssSourceFileBean
import com.ls365.lvtu.bean.UploadFileBean
import com.ls365.lvtu.exception.MyThrowable
import com.ls365.lvtu.https.HttpBean
import com.ls365.lvtu.https.WebHttpWeex
import com.ls365.lvtu.utils.FileDownloadManager
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.UmengLogUtils
import com.ls365.lvtu.utils.UploadCardUtils
import com.ls365.lvtu.utils.UploadIdentity
import com.ls365.lvtu.utils.UploadImageUtils
import com.ls365.lvtu.utils.UploadPdf
import com.ls365.lvtu.utils.UploadSourceFile
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.size
import java.io.File
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

/**
 * Methods that need an Activity cast mWXSDKInstance.context to it, so they throw
 * ClassCastException when the Weex instance is hosted by any other kind of context.
 */
class RequestCooperationModule : WXModule() {

    /**
     * Hands method, params and callback unchanged to WebHttpWeex.postWeex under the gateway name
     * appAbout; a fresh WebHttpWeex is built for every call.
     */
    @JSMethod
    fun requestPostAppAboutApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().postWeex("appAbout", method, params, callback)
    }

    @JSMethod
    fun requestGetAppAboutApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().getWeex("appAbout", method, params, callback)
    }

    /**
     * The tradeapi, basedata, orderapi and paidquestion methods below follow the same pattern:
     * only the gateway name differs, and params is passed through untouched, null included.
     */
    @JSMethod
    fun requestPostTradeApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().postWeex("tradeapi", method, params, callback)
    }

    @JSMethod
    fun requestGetTradeApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().getWeex("tradeapi", method, params, callback)
    }

    @JSMethod
    fun requestPostBaseDataApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().postWeex("basedata", method, params, callback)
    }

    @JSMethod
    fun requestGetBaseDataApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().getWeex("basedata", method, params, callback)
    }

    /**
     * 请求旅图律师端接口
     */
    @JSMethod
    fun requestPostLvTuApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        val weexHttp = WebHttpWeex()
        // Unlike the pass-through methods, a null params stops here with a toast and the callback
        // is never invoked, because the token below has to be written into an existing object.
        if (params == null) {
            ToastUtils.showShort("请传参")
            return
        }
        // Writes the stored loginToken into the caller's own JSONObject, so the JS-side params
        // object gains this key too; SpUtil.Obtain supplies the given default when nothing is
        // stored.
        params.put("loginToken", SpUtil.Obtain(mWXSDKInstance.context, "loginToken", ""))
        weexHttp.postWeex("LvTuApi/api/", method, params, callback)
    }

    /**
     * 请求旅图律师端接口
     */
    @JSMethod
    fun requestGetLvTuApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        val weexHttp = WebHttpWeex()
        if (params == null) {
            ToastUtils.showShort("请传参")
            return
        }
        // Same token injection as the POST variant, so both verbs send loginToken alongside the
        // caller's fields.
        params.put("loginToken", SpUtil.Obtain(mWXSDKInstance.context, "loginToken", ""))
        weexHttp.getWeex("LvTuApi/api/", method, params, callback)
    }

    @JSMethod
    fun requestPostOrderApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().postWeex("orderapi", method, params, callback)
    }

    @JSMethod
    fun requestGetOrderApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().getWeex("orderapi", method, params, callback)
    }
    /**
     * The paidquestion gateway has only this POST entry point here.
     */
    @JSMethod
    fun requestPostPaidquestionApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().postWeex("paidquestion", method, params, callback)
    }


    /**
     * 头像公用上传路径
     */
    @JSMethod
    fun uploadHeadImage(upLoadName: String, callback: JSCallback) {
        // Delegates to uploadImage with the fixed type 4 that this head-image entry point always
        // uses.
        uploadImage(4, upLoadName, callback)
    }

    /**
     * 上传图片
     */
    @JSMethod
    fun uploadImage(type: Int, upLoadName: String, callback: JSCallback) {
        val context = mWXSDKInstance.context as Activity
        val upload = UploadImageUtils(context, type)
        // On success data holds ossPicPath, or null if info is null; on failure only isSuccess
        // false goes back and msg is shown as a long toast.
        upload.asyncUpload(UploadFileBean(upLoadName), object : OssUploadCall {
            override fun OnSuccess(info: UploadFileBean?) {
                val res = JSONObject()
                res["isSuccess"] = true
                res["data"] = info?.ossPicPath
                callback.invoke(res)
            }

            override fun OnFail(msg: String?, info: UploadFileBean?) {
                val res = JSONObject()
                res["isSuccess"] = false
                callback.invoke(res)
                ToastUtils.showLong(msg)
            }
        })
    }

    /**
     * 上传图片
     */
    @JSMethod
    fun uploadImages(type: Int, upLoadName: Array<String>, callback: JSCallback) {
        // State shared by every callback of this batch: success counts finished files, resultFiles
        // keeps each result at its source index so output order matches input order whatever the
        // completion order, and isContinue turns off after the first failure.
        var success: Int = 0
        val length = upLoadName.size
        val netUrls: Array<String?> = arrayOfNulls(length)
        var isContinue: Boolean = true
        val resultFiles: Array<uploadFile?> = arrayOfNulls(length)
        // forEachIndexed is inline, so this return leaves uploadImages itself and starts no
        // further uploads once a failure has been recorded. An empty array starts nothing and
        // never invokes callback.
        upLoadName.forEachIndexed { index, s ->
            if (!isContinue) return
            val context = mWXSDKInstance.context as Activity
            val upload = UploadImageUtils(context, type)
            upload.asyncUpload(UploadFileBean(s), object : OssUploadCall {
                override fun OnSuccess(info: UploadFileBean?) {
                    if (!isContinue) return
                    success += 1
                    netUrls[index] = info?.ossPicPath
                    // Each finished upload is stored as uploadFile with fileType 1 at its input
                    // index.
                    resultFiles[index] = uploadFile(netUrls[index]!!, 1)
                    // Only the callback that brings the count to length reports; with three paths
                    // the result is sent once, on the third success.
                    if (success == length) {
                        val res = JSONObject()
                        res["isSuccess"] = true
                        res["data"] = resultFiles
                        callback.invoke(res)
                    }
                }

                // The first failure names the image by its 1-based position, reports isSuccess
                // false and clears isContinue, so the remaining callbacks of this batch return
                // early. Uploads already started still run.
                override fun OnFail(msg: String?, info: UploadFileBean?) {
                    if (!isContinue) return
                    ToastUtils.showLong("第${index + 1}张图片上传失败")
                    val res = JSONObject()
                    res["isSuccess"] = false
                    callback.invoke(res)
                    isContinue = false
                }
            })
        }
    }

    /**
     * 认证头像上传
     */
    @JSMethod
    fun uploadAuthImageWithfilePath(upLoadName: String, name: String, callback: JSCallback) {
        upload(upLoadName, name, callback)
    }

    /**
     * 上传源文件
     */
    @JSMethod
    fun uploadSourceFilesApi(filePaths: Array<String>, upLoadName: String, callback: JSCallback) {
        val context = mWXSDKInstance.context as Activity
        val mUpload = UploadSourceFile(context)
        // All uploads start only inside the token callback, and one UploadSourceFile instance
        // serves the whole batch.
        mUpload.initOssToken(object : OssTokenSourceFileCall {
            override fun OnSuccess(oss: OSS?, info: OssSourceFileBean) {
                var success: Int = 0
                val length = filePaths.size

                val netUrls: Array<String?> = arrayOfNulls(length)
                var isContinue = true
                filePaths.forEachIndexed { index, s ->
                    if (!isContinue) return
                    // The key is info.objectKey, then an index prefix only when several files are
                    // sent, then upLoadName. With two files and upLoadName a.pdf the keys end in
                    // 0_a.pdf and 1_a.pdf, while a single file keeps a.pdf.
                    val netFileName = info.objectKey + (if (length > 1) "${index}_" else "") + upLoadName
                    // oss and bucketName are asserted non-null here, so a token result lacking
                    // either throws NullPointerException inside this callback.
                    mUpload.asyncUpload(netFileName, "file://$s", oss!!, info.bucketName!!, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                            if (!isContinue) return
                            // Storing the key, incrementing and testing for completion under one
                            // lock means only one callback sees the count reach length, even when
                            // the uploads complete on different threads. The lock is the class of
                            // the anonymous callback, which every callback from this loop shares.
                            val done = synchronized(javaClass) {
                                netUrls[index] = netFileName
                                success += 1
                                success == length
                            }
                            if (done) {
                                val res = JSONObject()
                                res["isSuccess"] = true
                                // data holds the object keys in input order, not full addresses.
                                res["data"] = netUrls
                                callback.invoke(res)
                            }
                        }

                        // Reports failure once with a generic toast followed by the client
                        // exception message, then stops the batch as uploadImages does.
                        override fun onFailure(request: PutObjectRequest?, clientException: ClientException, serviceException: ServiceException) {
                            if (!isContinue) return
                            ToastUtils.showLong("上传失败")
                            val res = JSONObject()
                            res["isSuccess"] = false
                            callback.invoke(res)
                            ToastUtils.showLong(clientException.message)
                            isContinue = false
                        }
                    })
                }
            }

            // A token failure ends the call with isSuccess false before any file is read.
            override fun OnFail(msg: String?) {
                val res = JSONObject()
                res["isSuccess"] = false
                callback.invoke(res)
                ToastUtils.showLong(msg)
            }
        })
    }

    /**
     * 上传图片
     */
    @JSMethod
    fun uploadPicApi(filePaths: Array<String>, callback: JSCallback) {
        // Three stages follow. First the server is asked for one path entry per file via
        // fileQuantity, then an OSS token is fetched, and then each file is put at its entry's
        // key.
        val params = JSONObject()
        params.put("fileQuantity", filePaths.size)
        WebHttpWeex().postHttp("paidquestion", "/lawyer/getOssLicenseFileInfo", params, object : HttpResultCall {
            override fun OnFail(msg: String) {
                val res = JSONObject()
                res["isSuccess"] = false
                callback.invoke(res)
                ToastUtils.showLong("获取上传路径失败")
            }

            override fun OnSuccess(result: String) {
                // Only the first entry's callBack and fileUrl are read; mData[0] throws if the
                // server returns an empty list.
                val mData = Gson().fromJson<HttpBean<ArrayList<OssPdfInfoBean>>>(result, object : TypeToken<HttpBean<ArrayList<OssPdfInfoBean>?>?>() {}.type).data
                // callBack is persisted under the key callBack before any upload starts.
                SharedPreferencesUtil.Save("callBack", mData[0].callBack)
                // A slash is appended once, so every returned address is fileUrl, a slash and the
                // object key.
                val mFileUrl = mData[0].fileUrl + "/"
                val context = mWXSDKInstance.context as Activity
                val mUpload = UploadPdf(context)
                mUpload.initOssToken(object : OssTokenCall {
                    override fun OnSuccess(oss: OSS) {
                        var success: Int = 0
                        val netUrls: Array<String?> = arrayOfNulls(mData.size)
                        val length = mData.size
                        var isContinue = true
                        // The loop runs over the server's entries and pairs entry i with
                        // filePaths[i], so more entries than paths would throw
                        // ArrayIndexOutOfBoundsException.
                        mData.forEachIndexed { index, ossPdfInfoBean ->
                            if (!isContinue) return
                            // The object key comes wholly from server data; the local file name is
                            // never used in it.
                            val netFileName = ossPdfInfoBean.objectKey + ossPdfInfoBean.fileName
                            mUpload.asyncUpload(netFileName, "file://${filePaths[index]}", oss, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                                    if (!isContinue) return
                                    val done = synchronized(javaClass) {
                                        // With fileUrl F and key k/a.png the stored address is
                                        // F/k/a.png, placed at the entry's index.
                                        netUrls[index] = mFileUrl + netFileName
                                        success += 1
                                        success == length
                                    }
                                    if (done) {
                                        val res = JSONObject()
                                        res["isSuccess"] = true
                                        res["data"] = netUrls
                                        callback.invoke(res)
                                    }
                                }

                                override fun onFailure(request: PutObjectRequest?, clientException: ClientException, serviceException: ServiceException) {
                                    if (!isContinue) return
                                    // The failure toast gives the 1-based position, and isContinue
                                    // stops later callbacks from reporting again.
                                    ToastUtils.showLong("第${index + 1}个图片上传失败")
                                    val res = JSONObject()
                                    res["isSuccess"] = false
                                    callback.invoke(res)
                                    ToastUtils.showLong(clientException.message)
                                    isContinue = false
                                }
                            })
                        }
                    }

                    override fun OnFail(msg: String) {
                        val res = JSONObject()
                        res["isSuccess"] = false
                        callback.invoke(res)
                        ToastUtils.showLong(msg)
                    }
                })
            }

        })
    }

    /**
     * 上传pdf
     */
    @JSMethod
    fun uploadPdfsApi(filePaths: Array<String>, callback: JSCallback) {
        // Same three-stage flow as uploadPicApi, but the path entries come from the invoice-card
        // endpoint and the failure toast refers to a PDF.
        val params = JSONObject()
        params.put("fileQuantity", filePaths.size)
        WebHttpWeex().postHttp("paidquestion", "/lawyer/getOssInvoiceCardInfo", params, object : HttpResultCall {
            override fun OnFail(msg: String) {
                val res = JSONObject()
                res["isSuccess"] = false
                callback.invoke(res)
                ToastUtils.showLong("获取上传路径失败")
            }

            override fun OnSuccess(result: String) {
                val mData = Gson().fromJson<HttpBean<ArrayList<OssPdfInfoBean>>>(result, object : TypeToken<HttpBean<ArrayList<OssPdfInfoBean>?>?>() {}.type).data
                // As in uploadPicApi, only entry 0 supplies callBack and the address prefix, and
                // an empty list throws here.
                SharedPreferencesUtil.Save("callBack", mData[0].callBack)
                val mFileUrl = mData[0].fileUrl + "/"
                val context = mWXSDKInstance.context as Activity
                val mUpload = UploadPdf(context)
                mUpload.initOssToken(object : OssTokenCall {
                    override fun OnSuccess(oss: OSS) {
                        var success: Int = 0
                        val netUrls: Array<String?> = arrayOfNulls(mData.size)
                        val length = mData.size
                        var isContinue = true
                        mData.forEachIndexed { index, ossPdfInfoBean ->
                            if (!isContinue) return
                            val netFileName = ossPdfInfoBean.objectKey + ossPdfInfoBean.fileName
                            // Entry i is paired with filePaths[i]; the returned addresses keep
                            // entry order.
                            mUpload.asyncUpload(netFileName, "file://${filePaths[index]}", oss, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                                    if (!isContinue) return
                                    val done = synchronized(javaClass) {
                                        netUrls[index] = mFileUrl + netFileName
                                        success += 1
                                        success == length
                                    }
                                    if (done) {
                                        val res = JSONObject()
                                        res["isSuccess"] = true
                                        res["data"] = netUrls
                                        callback.invoke(res)
                                    }
                                }

                                override fun onFailure(request: PutObjectRequest?, clientException: ClientException, serviceException: ServiceException) {
                                    if (!isContinue) return
                                    ToastUtils.showLong("第${index + 1}个PDF上传失败")
                                    val res = JSONObject()
                                    res["isSuccess"] = false
                                    callback.invoke(res)
                                    ToastUtils.showLong(clientException.message)
                                    isContinue = false
                                }
                            })
                        }
                    }

                    override fun OnFail(msg: String) {
                        val res = JSONObject()
                        res["isSuccess"] = false
                        callback.invoke(res)
                        ToastUtils.showLong(msg)
                    }
                })
            }

        })
    }

    /**
     * 提现上传
     */
    @JSMethod
    fun uploadWithdrawIdentifyWithfilePath(filePath: String, front: Boolean, callback: JSCallback?) {
        val context = mWXSDKInstance.context as Activity
        val upload = UploadCardUtils(context)
        // Parsing a file URI and reading its path back gives the decoded path part of filePath.
        val path = Uri.parse("file://$filePath").path
        // front selects card upload type 1, otherwise 2, passed inside UploadFileBean.
        val uploadType = if (front) {
            1
        } else {
            2
        }
        upload.asyncUpload(UploadFileBean(path, uploadType), object : OssUploadCall {
            // callback is optional. Success returns ossPicPath as data, and failure returns only
            // isSuccess false with no toast.
            override fun OnSuccess(info: UploadFileBean) {
                if (callback != null) {
                    val res = JSONObject()
                    res["data"] = info.ossPicPath
                    res["isSuccess"] = true
                    callback.invoke(res)
                }
            }

            override fun OnFail(msg: String, info: UploadFileBean) {
                if (callback != null) {
                    val res = JSONObject()
                    res["isSuccess"] = false
                    callback.invoke(res)
                }
            }
        })
    }

    /**
     * 律师认证身份证
     */
    @JSMethod
    fun uploadIdentifyWithfilePath(filePath: String, uploadType: Int, callback: JSCallback?) {
        val context = mWXSDKInstance.context as Activity
        // The image type is fixed at 6, while the caller's uploadType travels inside
        // UploadFileBean.
        val upload = UploadImageUtils(context, 6)
        val path = Uri.parse("file://$filePath").path
        upload.asyncUpload(UploadFileBean(path, uploadType), object : OssUploadCall {
            // Success reports only isSuccess true; the uploaded address is not returned.
            override fun OnSuccess(info: UploadFileBean) {
                if (callback != null) {
                    val res = JSONObject()
                    res["isSuccess"] = true
                    callback.invoke(res)
                }
            }

            override fun OnFail(msg: String, info: UploadFileBean) {
                if (callback != null) {
                    val res = JSONObject()
                    res["isSuccess"] = false
                    callback.invoke(res)
                }
            }
        })
    }

    /**
     * 活动页
     */
    @JSMethod
    fun requestPostActivityApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        // Activity-page requests go to the activity gateway, and agreement generation below goes
        // to aggregator.
        WebHttpWeex().postWeex("activity", method, params, callback)
    }

    /**
     * 活动页
     */
    @JSMethod
    fun requestGetActivityApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().getWeex("activity", method, params, callback)
    }

    /**
     * 协议生成
     */
    @JSMethod
    fun requestPostAgreementApi(method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().postWeex("aggregator", method, params, callback)
    }

    /**
     * Generic form in which the JS side names the gateway itself.
     */
    @JSMethod
    fun requestPostApi(gateway: String?, method: String?, params: JSONObject?, callback: JSCallback?) {
        WebHttpWeex().postWeex(gateway, method, params, callback)
    }

    /**
     * Reads method, gateway, url and data from one object. Only the exact string get selects GET;
     * any other value, or a missing method, posts.
     */
    @JSMethod
    fun request(params: JSONObject, callback: JSCallback?) {
        val weexHttp = WebHttpWeex()
        val methodType = params.getString("method")
        val gateway = params.getString("gateway")
        val url = params.getString("url")
        val param = params.getJSONObject("data")
        if (methodType == "get") {
            weexHttp.getWeex(gateway, url, param, callback)
        } else {
            weexHttp.postWeex(gateway, url, param, callback)
        }
    }

    /**
     * Face++ 人脸检测
     */
    @JSMethod
    fun requestPostFaceplusplusWithImgPath(path: String, params: JSONObject, callback: JSCallback?) {
        // Compression and request building run in a coroutine launched on GlobalScope, so the Weex
        // call returns before any work is done.
        GlobalScope.launch {
            val api = "YOUR_FACEPP_API_KEY"
            val secret = "YOUR_FACEPP_API_SECRET"
            // The credentials travel as query parameters of the detect URL, not as form fields.
            val url = "https://api-cn.faceplusplus.com/facepp/v3/detect?api_key=$api&api_secret=$secret"
            val client = OkHttpClient()
            val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            // Each entry of params becomes a text form field holding its value's toString.
            params.forEach {
                bodyBuilder.addFormDataPart(it.key, it.value.toString())
            }
            val imgfile = File(Uri.parse("file://$path").path)
            when {
                // A missing file ends the call with msg 文件不存在 before compression is tried.
                !imgfile.exists() -> {
                    failCallback(callback, "文件不存在")
                    return@launch
                }
            }
            val mContext = mWXSDKInstance.context
            val compressedImageFile = try {
                // The compressed copy, not the original, is what gets uploaded. An IOException
                // here reports a failure message, sends an exception log and ends the coroutine.
                Compressor.compress(mContext, imgfile) {
                    size(2_097_152) // 2 MB
                }
            } catch (e: IOException) {
                failCallback(callback, "压缩图片失败")
                UmengLogUtils.sendExceptionLog("女神节压缩图片失败:${e.message}", MyThrowable("女神节压缩图片失败", e))
                return@launch
            }
            // The image goes as the image_file part, with a generic binary content type.
            bodyBuilder.addFormDataPart("image_file", compressedImageFile.name, compressedImageFile.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            val request = Request.Builder().url(url).post(bodyBuilder.build()).build()
            // Both OkHttp callbacks run on OkHttp's own threads, and every outcome reaches JS
            // through callback or failCallback.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    failCallback(callback, "网络异常")
                    UmengLogUtils.sendExceptionLog("女神节网络异常:${e.message}", MyThrowable("女神节网络异常", e))
                }

                override fun onResponse(call: Call, response: Response) {
                    // When callback is null the response is closed without being read.
                    if (callback == null) response.close()
                    if (callback != null) {
                        try {
                            // The whole parsed response goes back to JS with isSuccess added. If
                            // face_num is 2 it succeeds; if face_num is 0 or missing, the call
                            // fails with 未识别到人脸信息.
                            val value = response.body!!.string()
                            val json = JSONObject.parseObject(value)
                            val faceNum = json.getLong("face_num")
                            if (faceNum != null && faceNum > 0) {
                                json["isSuccess"] = true
                                callback.invoke(json)
                            } else {
                                failCallback(callback, "未识别到人脸信息")
                            }

                        } catch (e: Exception) {
                            // Any exception while reading or parsing is mapped to 网络异常 and logged,
                            // including the NullPointerException from a null body.
                            failCallback(callback, "网络异常")
                            UmengLogUtils.sendExceptionLog("女神节json解析异常:${e.message}", MyThrowable("女神节json解析异常", e))
                        }
                    }

                }

            })
        }
    }

    /**
     * Failure shape used by the face-detection path: isSuccess false plus a msg text. With a null
     * callback nothing happens.
     */
    fun failCallback(callback: JSCallback?, msg: String) {
        if (callback != null) {
            val res = JSONObject()
            res["isSuccess"] = false
            res["msg"] = msg
            callback.invoke(res)
        }

    }

    @JSMethod
    fun downloadFile(url: String, callback: JSCallback) {
        // The extension is the text after the last dot in the URL, so a URL ending report.pdf is
        // saved under the current millisecond count plus .pdf.
        val s = url.split(".")
        val fileName = "${System.currentTimeMillis()}.${s[s.size - 1]}"
        FileDownloadManager.download(url, fileName) {
            val res = JSONObject()
            // isSuccess depends on whether the download result is non-null. data always holds the
            // generated name, even on failure.
            res["isSuccess"] = it != null
            res["data"] = fileName
            callback.invoke(res)
        }
    }

    /**
     * Element type of the uploadImages result array: an uploaded address plus a type code, which
     * uploadImages always sets to 1.
     */
    class uploadFile(val fileUrl: String, var fileType: Int) {

    }

    /**
     * Two-step identity upload. The file is first put into storage, then the backend is asked for
     * an access URL for the new key, and that URL is returned as data.
     */
    fun upload(upLoadName: String, name: String, callback: JSCallback) {
        val split = upLoadName.split(".")
        var suffix = "png"
        // The suffix is the text after the last dot of upLoadName, so photo.jpg gives jpg.
        suffix = split[split.size - 1]
        val context = mWXSDKInstance.context as Activity
        val mUpload = UploadIdentity(context)
        mUpload.initOssToken(object : OssTokenIdentityCall {
            override fun OnSuccess(oss: OSS, info: OssIdentityBean) {
                // With info.path p/, name front and a stored lawyerId of 12, the key is
                // p/front/12_ followed by the current milliseconds and .jpg; lawyerId falls back
                // to 0.
                val filePath = "${info.path}${name}/" + SpUtil.Obtain("lawyerId", 0) + "_${System.currentTimeMillis()}.${suffix}"
                mUpload.asyncUpload(filePath, upLoadName, info.bucketName, oss, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {


                        val body = JSONObject()
                        // The backend lookup uses the key with a leading slash added, while the
                        // upload itself used the key without one.
                        body["key"] = "/" + filePath
                        WebHttpWeex().postHttp("appBackendServerV1", "/app/lawyer-auth/get-oss-auth-url", body, object : HttpResultCall {
                            override fun OnFail(msg: String) {
                                val obj = JSONObject()
                                obj["isSuccess"] = false
                                callback.invoke(obj)
                            }

                            override fun OnSuccess(result: String) {
                                val data: HttpBean<String>? = Gson().fromJson(result, object : TypeToken<HttpBean<String?>?>() {}.type)
                                // If the response parses to null, callback is never invoked.
                                if (data != null) {
                                    val obj = JSONObject()
                                    obj["isSuccess"] = true
                                    obj["data"] = data.data
                                    callback.invoke(obj)
                                }

                            }

                        })


                    }

                    // A failed put reports isSuccess false and shows the client exception message;
                    // the URL lookup is skipped.
                    override fun onFailure(request: PutObjectRequest?, clientException: ClientException, serviceException: ServiceException) {
                        val obj = JSONObject()
                        obj["isSuccess"] = false
                        callback.invoke(obj)
                        ToastUtils.showLong(clientException.message)
                    }
                })
            }

            // A token failure reports isSuccess false and shows msg, and no file is read.
            override fun OnFail(msg: String) {
                val obj = JSONObject()
                obj["isSuccess"] = false
                callback.invoke(obj)
                ToastUtils.showLong(msg)
            }

        })
    }
}
