/*
 * Exposes native Android operations to Weex JavaScript pages. Each @JSMethod works from the page's
 * Weex instance context or the eeui activity stack, calls a helper such as SpUtil, AreaUtils,
 * CategoryUtils, Glide or the ZIMFacade SDK, and most answer through a JSCallback carrying a
 * fastjson JSONObject with fixed keys. Region and city lookups may answer later from an Rx
 * Observer when area data must first be loaded. Scanning spans two calls: gotoScan starts
 * ScanActivity with request code 111, then onActivityResult stores the returned text in qrCode and
 * jump opens a Weex page with it.
 */
package com.ls365.lvtu.weex.module

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat

import app.eeui.framework.activity.PageActivity
import app.eeui.framework.activity.ScanActivity
import app.eeui.framework.extend.module.utilcode.util.PermissionUtils
import app.eeui.framework.ui.eeui

import cn.brimetec.chat.app.Config
import cn.brimetec.chat.kit.conversation.ConversationActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.alipay.face.api.ZIMFacade
import com.alipay.face.api.ZIMFacadeBuilder
import com.bumptech.glide.Glide
import com.obtevia.callBack.AutoCall
import com.obtevia.im.listCache.UpdateMsg
import com.ls365.lvtu.activity.Login
import com.ls365.lvtu.bean.AreaProvincesBean
import com.ls365.lvtu.event.PushEvent
import com.ls365.lvtu.utils.ActivityManagerUtil
import com.ls365.lvtu.utils.AreaUtils
import com.ls365.lvtu.utils.CategoryUtils
import com.ls365.lvtu.utils.LoginUtil
import com.ls365.lvtu.utils.SpUtil
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class HLEventModule : WXModule() {
    /**
     * Last scan result, written by onActivityResult and read by jump; it starts empty, so a jump
     * before any successful scan sends an empty QRCode.
     */
    private var qrCode=""

    @JSMethod
    fun exitApp() {
        (eeui.getActivityList().first() as Activity).finish()

    }

    @JSMethod
    fun setPrivacyAgreeState(str: String){
        SpUtil.Save("privacyAgreeState",str)
    }

    @JSMethod
    fun getPrivacyAgreeState(callback: JSCallback){
        val map=JSONObject()
        // A missing key yields "0", and toString makes the reply a string whatever type was
        // stored.
        map["state"]=SpUtil.Obtain("privacyAgreeState","0").toString()
        callback.invoke(map)
    }

    @JSMethod
    fun isHomePage(callback: JSCallback){
        val map=JSONObject()
        // True only when exactly one activity is on the stack; an empty list also gives false.
        map["isHomePage"]=(eeui.getActivityList().size==1)
        callback.invoke(map)
    }

    @JSMethod
    fun getCurrentWeexPage(callback: JSCallback) {
        val map=JSONObject()
        var currentWeexPage=""
        // last() needs a non-empty list; the nullable cast only guards a null entry, which leaves
        // currentWeexPage empty.
        val activity=eeui.getActivityList().last() as Activity?
        activity?.let {
            // Weex pages report their page URL, native screens their class's simple name, e.g.
            // "Login" for the Login activity.
            currentWeexPage = when (activity) {
                is PageActivity -> {
                    activity.getPageInfo().url
                }
                else -> {
                    activity.javaClass.simpleName
                }
            }
        }
        map["currentWeexPage"]=currentWeexPage
        callback.invoke(map)
    }

    @JSMethod
    fun isContainIM(imGroupId: String, callback: JSCallback) {
        // The answer depends only on whether any ConversationActivity is on the stack; imGroupId
        // is not read.
        var isContainIM=false
        eeui.getActivityList().forEach {
            if (it is ConversationActivity) {
                isContainIM=true
                // return@forEach ends only the current lambda call, so the loop keeps going, but
                // the flag cannot go back to false.
                return@forEach
            }
        }
        val map = JSONObject()
        map["isContainIM"] = isContainIM
        callback.invoke(map)
    }

    @JSMethod
    fun getUserInstallationApp(callback: JSCallback?) {
        val list = ArrayList<String>()
        val packageManager: PackageManager = mWXSDKInstance.context.packageManager
        // 首先获取得到所有安装了的应用程序的包信息列表
        val installedPackages = packageManager.getInstalledPackages(0)
        for (packageInfo in installedPackages) {
            val packageName = packageInfo.packageName
            // Labels are appended per matching package, so if both of the first two packages are
            // installed "QQ" and "QZONE" appear twice.
            if (packageName.equals("com.tencent.qqlite", true) || packageName.equals(
                    "com.tencent.mobileqq",
                    true
                )
            ) {
                list.add("QQ")
                list.add("QZONE")
            }
            if (packageName.equals("com.tencent.mm", true)) {
                list.add("WEIXIN")
                list.add("WEIXIN_CIRCLE")
            }
            if (packageName.equals("com.sina.weibo", true)) {
                list.add("SINA")
            }
        }
        // With a null callback the collected list is dropped.
        callback?.invoke(list)
    }

    @JSMethod
    fun clearCache() {
        val context=mWXSDKInstance.context
        // Glide's disk-cache clearing must run off the main thread, so it goes into a coroutine;
        // the method returns before this or the directory wipe below has finished.
        GlobalScope.launch {
            Glide.get(context).clearDiskCache()
        }

        // deleteMessages runs on both outcomes, so local messages are removed even if clearing the
        // cache fails.
        UpdateMsg.clearAllIMMessagesCache(object : AutoCall {
            override fun onSuccess() {
                UpdateMsg.deleteMessages()
            }

            override fun onFail(cause: String) {
                UpdateMsg.deleteMessages()
            }
        })

        GlobalScope.launch {
            // The IM cache directory is wiped recursively, then recreated empty so later writes
            // still find it.
            val file = File(Config.IM_CACHE)
            deleteFile(file)
            File(Config.IM_CACHE).mkdirs()
        }
    }


    /**
     * Depth-first: a directory's children go first because a non-empty directory cannot be
     * deleted. Returns true whenever the file existed, ignoring whether delete() succeeded; null
     * or missing input returns false.
     */
    private fun deleteFile(file: File?): Boolean {
        if (file == null) {
            return false
        }

        if (file.exists()) {
            if (file.isDirectory) {
                val files = file.listFiles()
                if (files != null) {
                    for (f in files) {
                        deleteFile(f)
                    }
                }
            }
            file.delete()
            return true
        }
        return false
    }

    @JSMethod
    fun saveKeyValue(key: String, value: Any){
        // Uses the context-taking SpUtil overload, unlike saveData, which uses the overload
        // without a context.
        SpUtil.Save(mWXSDKInstance.context,key,value)
    }

    @JSMethod
    fun getValueWithKey(key: String, value: Any, callback: JSCallback) {
        val map=JSONObject()
        // value is the default returned when key has no stored entry.
        map["value"]=SpUtil.Obtain(mWXSDKInstance.context,key,value)
        callback.invoke(map)
    }

    @JSMethod
    fun imagePath(imagePath: String, callback: JSCallback) {
        var result: String? = null
        var inputStream: InputStream? = null
        try {
            inputStream = FileInputStream(Uri.parse("file://"+imagePath).path)
            val bytes = ByteArray(inputStream.available())
            inputStream.read(bytes)
            // Base64.DEFAULT inserts a line break every 76 output characters.
            result = Base64.encodeToString(bytes,Base64.DEFAULT)
        } catch (e: Exception) {
            // On any failure result stays null, so the page receives base64Str as null.
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val map=JSONObject()
        map["base64Str"]=result
        callback.invoke(map)
    }

    /**
     * Sums file lengths recursively: a directory with files of 10 and 20 bytes plus a subdirectory
     * holding 5 bytes gives 35. Missing paths count 0, and a directory whose listFiles() returns
     * null counts 0.
     */
    private fun getTotalSizeOfFilesInDir(file: File): Long {
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        var total: Long = 0
        val children = file.listFiles()
        if (children != null) for (child in children) total += getTotalSizeOfFilesInDir(
            child
        )
        return total
    }

    @JSMethod
    fun getCategoryName(categoryId: Int, callback: JSCallback) {
        val map=JSONObject()
        map["categoryName"]=CategoryUtils.getCategoryName(categoryId)
        callback.invoke(map)
    }

    @JSMethod
    fun getRegionName(provinceId: Int, cityId: Int?,callback: JSCallback) {
        val map=JSONObject()
        // provinceId 0 answers at once with an empty city and a fixed label in provinceName.
        if (provinceId == 0) {
            map["cityName"] = ""
            map["provinceName"] = "全国"
            callback.invoke(map)
            return
        }
        // A null or 0 cityId falls back to the province: (11, 0) looks up 11, (11, 1101) looks up
        // 1101.
        val regionId = if (cityId == null || cityId == 0) provinceId else cityId
        // Cached area data is used directly; otherwise it is loaded first, and onNext looks the id
        // up in AreaUtils again rather than in the emitted list.
        if (AreaUtils.dataList != null && AreaUtils.dataList.size > 0) {
            val bean = AreaUtils.getDetailById(regionId!!)
            // cityName takes the bean's name and provinceName its enName.
            map["cityName"] = bean.name
            map["provinceName"] = bean.enName
            callback.invoke(map)
        } else {
            AreaUtils.getAreaDataList(mWXSDKInstance.context, object : Observer<List<AreaProvincesBean?>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(listBeans: List<AreaProvincesBean?>) {
                    val bean =
                        AreaUtils.getDetailById(regionId!!)
                    map["cityName"] = bean.name
                    map["provinceName"] = bean.enName
                    callback.invoke(map)
                }

                override fun onError(e: Throwable) {
                    // A load failure still answers, with the same placeholder in both fields.
                    map["cityName"] = "未知"
                    map["provinceName"] = "未知"
                    callback.invoke(map)
                }

                override fun onComplete() {}
            })
        }
    }

    @JSMethod
    fun setPageGray(isGray: Boolean) {
        // The Weex context must be an Activity, or this cast throws ClassCastException.
        val view = (mWXSDKInstance.context as Activity).window.decorView
        val paint = Paint()
        val cm = ColorMatrix()
        // Saturation 0 maps every color to gray; reset() restores the identity matrix, so false
        // undoes an earlier gray call.
        if (isGray) cm.setSaturation(0f) else cm.reset()
        paint.colorFilter = ColorMatrixColorFilter(cm)
        // A hardware layer drawn with this paint applies the filter to the whole window's decor
        // view.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    @JSMethod
    fun saveData(key: String?, value: Any?) {
        SpUtil.Save(key,value)
    }

    @JSMethod
    fun getData(key: String?, defalutValue: Any?, callback: JSCallback) {
        // Invokes the callback with the raw stored value, not wrapped in a map as getValueWithKey
        // does.
        callback(SpUtil.Obtain(key,defalutValue))
    }

    @JSMethod
    fun getCates(callback: JSCallback) {
        callback.invoke(CategoryUtils.getList())
    }

    /**
     * City list cached on this module instance; null or empty means not loaded, so the next
     * getCitys call loads again.
     */
    var dataAllList: List<AreaProvincesBean>? =null
    @JSMethod
    fun getCitys(callback: JSCallback) {
        if (dataAllList == null || dataAllList?.size == 0) {
            AreaUtils.getAreaDataList(mWXSDKInstance.context,object : Observer<List<AreaProvincesBean?>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(listBeans: List<AreaProvincesBean?>) {
                    dataAllList = listBeans as List<AreaProvincesBean>?
                    callback.invoke(dataAllList)
                }

                override fun onError(e: Throwable) {
                    // Errors answer with an empty list and leave the cache unset, so a later call
                    // retries.
                    callback.invoke(ArrayList<AreaProvincesBean>())
                }
                override fun onComplete() {}
            })
        } else {
            callback.invoke(dataAllList)
        }

    }

    @JSMethod
    fun getMetaInfo(callback: JSCallback) {
        val map=JSONObject()
        // The SDK's meta-info result is passed back unchanged under "res".
        map["res"]=ZIMFacade.getMetaInfos(mWXSDKInstance.context)
        callback.invoke(map)
    }

    @JSMethod
    fun toFaceWithCertifyId(certifyId: String, callback: JSCallback) {
        ZIMFacadeBuilder.create(mWXSDKInstance.context)
            .verify(certifyId, true, null) { response ->
                val map=JSONObject()
                // Only code 1000 is reported as success; any other code comes back with isSuccess
                // false and that code.
                if (1000 == response.code) {
                    map["isSuccess"]=true
                    map["code"]=response.code
                    map["msg"]="成功"
                    callback.invoke(map)
                } else {
                    map["isSuccess"]=false
                    map["code"]=response.code
                    map["msg"]="失败"
                    callback.invoke(map)
                }
                // The listener's return value is true on both branches.
                true
            }
    }

    @JSMethod
    fun gotoScan() {
        // A rationale dialog is shown when the permission utility asks for one; on grant,
        // ScanActivity starts with request code 111, which onActivityResult matches.
        PermissionUtils.permission("android.permission-group.CAMERA").rationale { shouldRequest ->
            PermissionUtils.showRationaleDialog(
                mWXSDKInstance.context,
                shouldRequest,
                "相机"
            )
        }.callback(object : PermissionUtils.FullCallback {
            override fun onGranted(permissionsGranted: List<String>) {
                ActivityCompat.startActivityForResult(
                    mWXSDKInstance.context as Activity,
                    Intent(mWXSDKInstance.context, ScanActivity::class.java),
                    111,
                    null
                )
            }

            override fun onDenied(
                permissionsDeniedForever: List<String>,
                permissionsDenied: List<String>
            ) {
                // A toast appears only for permanent denial; an ordinary denial ends silently.
                if (permissionsDeniedForever.isNotEmpty()) {
                    Toast.makeText(
                        mWXSDKInstance.context,
                        "请授权app使用相机的权限",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }).request()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 111 is the request code gotoScan uses, so only scan results enter here.
        if (requestCode == 111) {
            try {
                // A non-empty scan text is stored and opens the scan-login page. When it is
                // missing or empty, qrCode keeps its earlier value unless the extra is an empty
                // string, and changeState runs instead.
                if (!data?.getStringExtra("SCAN_RESULT").isNullOrEmpty()) {
                    data?.getStringExtra("SCAN_RESULT")?.let {
                        qrCode = it
                    }
                    jump()
                } else {
                    qrCode.let {
                        data?.getStringExtra("SCAN_RESULT")?.let {
                            qrCode = it
                        }
                        changeState()
                    }
                }
            } catch (e: Exception) {
                // Any exception still calls jump, with whatever qrCode holds at that point.
                jump()
            }
        }
    }

    /**
     * Opens the "/pages/weex" route with {url, params: {QRCode}}; FLAG_ACTIVITY_NEW_TASK lets the
     * start succeed when navigation is given no Activity context.
     */
    fun jump() {
        val map= JSONObject()
        map["url"]="file://assets/eeui/pages/mine/scanLogin/index.js"
        val params=JSONObject()
        params["QRCode"]=qrCode
        map["params"] = params
        ARouter.getInstance().build("/pages/weex").withSerializable("params",map)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation()
    }

    private fun changeState() {
        val params=JSONObject()
        params["random"]= qrCode
    }

    @JSMethod
    fun commentTradeWithTradeId(tradeId: String) {

    }

    @JSMethod
    fun endTradeWithTradeId(tradeId: String) {

    }

    @JSMethod
    fun login() {
        // Push unbinding and data clearing happen first, then PushEvent(99) is posted. Login is
        // started before destroyOtherActivity, so it survives as the only activity kept.
        LoginUtil.unBindPush(mWXSDKInstance.context)
        LoginUtil.clearData(mWXSDKInstance.context)
        EventBus.getDefault().post(PushEvent(99))
        val codeIntent=Intent(mWXSDKInstance.context, Login::class.java)
        mWXSDKInstance.context.startActivity(codeIntent)
        ActivityManagerUtil.destroyOtherActivity(Login::class.java.name)
    }

    @JSMethod
    fun getIMCache(callback: JSCallback) {

    }

    @JSMethod
    fun updateBadgeWithMsgUnreadCount(number: Int) {
    }


}
