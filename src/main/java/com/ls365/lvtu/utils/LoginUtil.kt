/*
 * Keeps the local state of a signed-in session. saveLoginBean writes the login response into
 * several preference stores and connects the chat client; if the response lacks chat credentials,
 * getIMInfo fetches them from the server. clearData and clearCache undo this on logout: they reset
 * the stored fields, wipe the "config" preferences, disconnect chat and delete image, message and
 * file caches. The push helpers build an alias from the lawyerId that saveLoginBean stores, so
 * they depend on that value. deleteFile and getTotalSizeOfFilesInDir walk directory trees
 * recursively.
 */
package com.ls365.lvtu.utils

import android.content.Context
import android.text.TextUtils
import app.eeui.framework.extend.module.eeuiCommon
import app.eeui.framework.extend.module.utilcode.util.ToastUtils
import cn.brimetec.chat.app.Config
import cn.brimetec.chat.kit.ChatManagerHolder
import cn.wildfirechat.remote.ChatManager
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtevia.callBack.AutoCall
import com.obtevia.im.listCache.UpdateMsg
import com.obtevia.utils.OsUtil
import com.obtevia.utils.SharedPreferencesUtil
import com.igexin.sdk.PushManager
import com.ls365.lvtu.Interface.HttpResultCall
import com.ls365.lvtu.base.BaseApplication
import com.ls365.lvtu.bean.LoginBean
import com.ls365.lvtu.exception.requestIMConfigFail
import com.ls365.lvtu.exception.requestIMTokenFail
import com.ls365.lvtu.https.HttpBean
import com.ls365.lvtu.https.WebHttpWeex
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime

object LoginUtil {
    /**
     * A null t makes every t?. value null, so all fields are saved as null, and the null imUserId
     * sends control to the getIMInfo fallback at the end.
     */
    fun saveLoginBean(context: Context, t: LoginBean?) {
        val dateTime = DateTime()
        // Stores a human-readable login timestamp with millisecond precision, separate from the
        // SpUtil fields.
        SharedPreferencesUtil.Save(
            "LoginTime",
            "登录时间：" + dateTime.toString("yyyy年MM月dd日 HH:mm:ss.SSS")
        )
        SpUtil.Save(context, "loginToken", t?.loginToken)
        SpUtil.Save(context, "userName", t?.userName)
        SpUtil.Save(context, "headUrl", t?.headUrl)
        SpUtil.Save(context, "totalScore", t?.totalScore)
        // Kotlin's nullable toString turns a missing list or bean into the text "null" rather than
        // a null value.
        SpUtil.Save(
            context,
            "firstThreeSpecialty",
            t?.firstThreeSpecialty.toString()
        )
        SpUtil.Save(context, "regionName", t?.regionName)
        SpUtil.Save(context, "isOldAuth", t?.oldAuth)
        SpUtil.Save(context, "authType", t?.authType)
        SpUtil.Save(
            context,
            "authExpirationTime",
            t?.authExpirationTime
        )
        SpUtil.Save(context, "authStatus", t?.authStatus)
        // The same status goes under two keys, and clearData resets both to 0.
        SpUtil.Save(context, "myAuthStatus", t?.authStatus)
        SpUtil.Save(
            context,
            "carIdStatus",
            t?.carIdStatus
        )

        SpUtil.Save(context, "isApply", t?.isApply)
        SpUtil.Save(
            context,
            "acceptSendTrade",
            t?.acceptSendTrade
        )
        SpUtil.Save(
            context,
            "acceptTelSendTrade",
            t?.acceptTelSendTrade
        )
        SpUtil.Save(context, "acceptTrade", t?.acceptTrade)
        SpUtil.Save(context, "acceptTelTrade", t?.acceptTelTrade)
        SpUtil.Save(context, "isCooperation", t?.isCooperation)
        SpUtil.Save(context, "lawyerId", t?.lawyerId)
        SpUtil.Save(context, "regionId", t?.regionId)
        // regionId is also saved as localRegionId; clearData resets only the local copy.
        SpUtil.Save(context, "localRegionId", t?.regionId)
        SpUtil.Save(context, "userNameOmit", t?.userNameOmit)
        SpUtil.Save(context, "userNameHandled", t?.userNameHandled)
        SpUtil.Save(context, "accessToken", t?.accessToken)
        SpUtil.Save(context, "mobilePhone", t?.mobilePhone)
        // The chat credentials go into three stores: SpUtil, SharedPreferencesUtil, and the
        // "config" preferences under "id" and "token". clearCache blanks or clears each of these.
        val imUserId = t?.imUserId
        val imToken = t?.imToken
        SpUtil.Save(context, "imUserId", imUserId)
        SharedPreferencesUtil.Save("imUserId", imUserId)
        SharedPreferencesUtil.Save("imToken", imToken)
        //存偏好设置(SP)
        val shared = BaseApplication.context
            ?.getSharedPreferences("config", Context.MODE_PRIVATE)
        // apply() commits to memory at once and writes to disk in the background.
        shared?.edit()
            ?.putString("id", imUserId)
            ?.putString("token", imToken)
            ?.apply()

        // The trim lambda strips spaces and control characters from both ends. A token of "  "
        // becomes empty, so it counts as missing and falls through to the retry.
        if (imUserId != null && imToken != null && !TextUtils.isEmpty(imToken.trim { it <= ' ' }) && !TextUtils.isEmpty(
                imUserId.trim { it <= ' ' }
            )
        ) {
            ChatManagerHolder.gChatManager.connect(imUserId, imToken)
        } else {
            // Logs the whole bean text along with the exception, then asks the server for fresh
            // chat credentials.
            UmengLogUtils.sendExceptionLog(
                t.toString(),
                requestIMConfigFail("requestIMConfigFail 登录返回imToken为空或imUserId为空")
            )
            getIMInfo()
        }
    }

    /**
     * Posts an empty JSON body. On success it repeats the validation from saveLoginBean and writes
     * only SharedPreferencesUtil and "config", not SpUtil "imUserId".
     */
    fun getIMInfo() {
        val jsons = JSONObject()
        WebHttpWeex().postHttp(
            "LvTuApi", "/api/LogInRegister/GetImTokenAgain", jsons,
            object : HttpResultCall {
                override fun OnSuccess(result: String?) {
                    if (TextUtils.isEmpty(result)) return
                    // The TypeToken keeps the generic type, so data comes back as a JSONObject
                    // that can be read by key.
                    val obj = Gson().fromJson<HttpBean<JSONObject>>(
                        result,
                        object : TypeToken<HttpBean<JSONObject>>() {}.type
                    )
                    // An envelope without data ends quietly, with no log and no connect.
                    val data = obj.data ?: return
                    val imUserId = data.getString("imUserId")
                    val imToken = data.getString("imToken")
                    if (imUserId != null && imToken != null && !TextUtils.isEmpty(imToken.trim { it <= ' ' }) && !TextUtils.isEmpty(
                            imUserId.trim { it <= ' ' }
                        )
                    ) {
                        SharedPreferencesUtil.Save("imUserId", imUserId)
                        SharedPreferencesUtil.Save("imToken", imToken)
                        val shared = BaseApplication.context
                            ?.getSharedPreferences("config", Context.MODE_PRIVATE)
                        shared?.edit()
                            ?.putString("id", imUserId)
                            ?.putString("token", imToken)
                            ?.apply()
                        ChatManagerHolder.gChatManager.connect(
                            imUserId,
                            imToken
                        )
                    } else {
                        UmengLogUtils.sendExceptionLog(
                            result ?: "",
                            requestIMTokenFail("requestIMTokenFail getImToken返回imToken为空或者imUserId为空")
                        )
                    }
                }

                // A network failure is logged and shown to the user as a long toast.
                override fun OnFail(msg: String?) {
                    UmengLogUtils.sendExceptionLog(
                        msg ?: "",
                        requestIMTokenFail("requestIMTokenFail getImToken网络请求失败")
                    )
                    ToastUtils.showLong(msg)
                }
            })
    }
    @JvmStatic
    fun clearData(context: Context) {
        // Fields are reset to typed defaults: empty strings, 0, false and 0.0f for the score.
        SpUtil.Save(context, "loginToken", "")
        SpUtil.Save(context, "mobilePhone", "")
        SpUtil.Save(context, "lawyerId", 0)
        SpUtil.Save(context, "carIdStatus", 0)
        SpUtil.Save(context, "isApply", false)
        SpUtil.Save(context, "acceptSendTrade", 0)
        SpUtil.Save(context, "acceptTrade", 0)
        SpUtil.Save(context, "acceptTelSendTrade", 0)
        SpUtil.Save(context, "acceptTelTrade", 0)
        SpUtil.Save(context, "userName", "")
        SpUtil.Save(context, "headUrl", "")

        SpUtil.Save(context, "localRegionId", 0)
        SpUtil.Save(context, "localRegionName", "")
        SpUtil.Save(context, "localSpecialId", 0)
        SpUtil.Save(context, "localSpecialName", "")
        SpUtil.Save(context, "localSpecialIdStr", "")
        SpUtil.Save(context, "localSpecialNameStr", "")
        SpUtil.Save(context, "totalScore", 0.0f)
        SpUtil.Save(context, "accessToken", "")
        SpUtil.Save(context, "userNameOmit", "")
        SpUtil.Save(context, "isOldAuth", false)
        SpUtil.Save(context, "authType", 0)
        SpUtil.Save(context, "authExpirationTime", 0)
        SpUtil.Save(context, "authStatus", 0)
        SpUtil.Save(context, "myAuthStatus", 0)
        // Always ends by wiping the caches and the chat session through clearCache.
        clearCache(context)
    }

    fun clearCache(context: Context) {
        // The !! throws if the application context has not been set yet.
        val shared = BaseApplication.context!!
            .getSharedPreferences("config", Context.MODE_PRIVATE)
        // clear() removes every key in "config", including the id and token written at login.
        shared.edit().clear().apply()
        SharedPreferencesUtil.Save("token", "")
        SharedPreferencesUtil.Save("pushAlias", "")
        SharedPreferencesUtil.Save("imUserId", "")
        SharedPreferencesUtil.Save("imToken", "")
        ChatManager.Instance().disconnect(true, true)
        // Messages are deleted now, and again in both callbacks below, so a deletion also runs
        // after the cache clear however it ends.
        UpdateMsg.deleteMessages()
        SharedPreferencesUtil.Save("maxTime", 0L)

        eeuiCommon.clearAllCaches(BaseApplication.context)
        eeuiCommon.clearAllVariate()
        // Glide requires clearDiskCache to run off the main thread, so it runs in a background
        // coroutine.
        GlobalScope.launch {
             Glide.get(context).clearDiskCache()
        }
        UpdateMsg.clearAllIMMessagesCache(object : AutoCall {
            override fun onSuccess() {
                UpdateMsg.deleteMessages()
            }

            override fun onFail(msg: String?) {
                UpdateMsg.deleteMessages()
            }
        })
        // Deletion and mkdirs share one coroutine, so the empty IM cache directory is recreated
        // only after the old tree is gone.
        GlobalScope.launch {
            deleteFile(File(Config.IM_CACHE))
            File(Config.IM_CACHE).mkdirs()
        }
    }

    /**
     * For lawyerId 42 this binds the push alias "Lawyer42" and registers the same string as the
     * chat device token, along with OsUtil.getSystem().
     */
    fun bindPush(context: Context) {
        // The as Int cast throws ClassCastException if the stored value is not an Int.
        var lawyerId = SpUtil.Obtain(context, "lawyerId", 0) as Int

        PushManager.getInstance().bindAlias(context, getAlias(lawyerId))
        ChatManager.Instance().setDeviceToken(getAlias(lawyerId), OsUtil.getSystem())

    }

    /**
     * A lawyerId of 0 is treated as logged out: any alias saved under "bindAlias" is unbound.
     * Otherwise a differing alias is bound after a 5500 ms delay. For example, with bindAlias
     * "Lawyer7", lawyerId 7 returns at once, while lawyerId 9 binds "Lawyer9" after the delay.
     */
    fun checkBindPush(context: Context?) {
        var bindAlias = SpUtil.Obtain(context, "bindAlias", "") as String
        var lawyerId = SpUtil.Obtain(context, "lawyerId", 0) as Int

        var alias = getAlias(lawyerId)
        if (lawyerId == 0) {
            if (bindAlias.isNotEmpty()) {
                PushManager.getInstance().unBindAlias(context, bindAlias, true, bindAlias)
            }
        } else {
            if (bindAlias == alias) return
            // The callback cancels its own timer once the bind is done.
            val timer = RxTimer()
            timer.timer(5500) {
                PushManager.getInstance().bindAlias(context, alias, alias)
                ChatManager.Instance().setDeviceToken(getAlias(lawyerId), OsUtil.getSystem())
                timer.cancel()
            }
        }

    }

    /**
     * The alias is the lawyer id with a fixed prefix; bind, check and unbind all build it here.
     */
    fun getAlias(lawyerId: Int): String {
        return "Lawyer${lawyerId}"
    }
    @JvmStatic
    fun unBindPush(context: Context) {
        var lawyerId = SpUtil.Obtain(context, "lawyerId", 0) as Int
        // clearData sets lawyerId to 0, so this must run before clearData; run after it, it
        // returns here and unbinds nothing.
        if (lawyerId == 0) return
        PushManager.getInstance().unBindAlias(context, getAlias(lawyerId), true)

    }

    /**
     * Removes the tree depth-first: files are deleted, subdirectories recurse, then the node
     * itself is deleted. It returns true whenever the file existed, whether or not each delete
     * succeeded. Null or missing input returns false.
     */
    internal fun deleteFile(file: File?): Boolean {
        return file?.run {
            if (exists()) {
                if (isDirectory) {
                    val files = listFiles()
                    // listFiles() returns null on an I/O error; the children are then skipped, and
                    // deleting a non-empty directory fails.
                    if (files != null) {
                        for (f in files) {
                            if (f.isDirectory)
                                deleteFile(f)
                            else
                                f.delete()
                        }
                    }
                }
                delete()
                true
            } else false
        } ?: false
    }

    /**
     * Sums file lengths recursively; a directory itself adds 0. A missing path is not a file and
     * lists null children, so it returns 0.
     */
    fun getTotalSizeOfFilesInDir(file: File): Long {
        if (file.isFile)
            return file.length();
        val children = file.listFiles()
        var total: Long = 0
        if (children != null)
            for (child in children)
                total += getTotalSizeOfFilesInDir(child)
        return total
    }
}
