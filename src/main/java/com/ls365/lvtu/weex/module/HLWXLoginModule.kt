/*
 * Bridges login, registration and password encryption from Weex JavaScript to the app's HTTP layer
 * and local storage. login and registerUser route into private methods that build a Gson
 * JsonObject, post it through RxHttp, and on success save the returned LoginBean fields with
 * SpUtil before answering the JSCallback. On failure the callback gets isSuccess false with the
 * server's msg, and code as state. A successful login also caches the user as JSON, finishes
 * login-bean and push storage on a background coroutine, and opens Home; encrypt returns the
 * AES-encrypted password to JS.
 */
package com.ls365.lvtu.weex.module

import android.content.Intent
import app.eeui.framework.extend.module.utilcode.util.ToastUtils
import cn.brimetec.chat.kit.ChatManagerHolder
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.ls365.lvtu.activity.Home
import com.ls365.lvtu.bean.LoginBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.https.WebHttpWeex
import com.ls365.lvtu.utils.AESCipher
import com.ls365.lvtu.utils.LoginUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.UserCenterUtil
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class HLWXLoginModule : WXModule() {

    fun appLogin(type: Int, mobilePhone: String, pwd: String, callback: JSCallback) {
        val rxHttp = RxHttp(mWXSDKInstance.context)
        val params = JsonObject()
        params.addProperty("account", mobilePhone)
        params.addProperty("password", pwd)
        params.addProperty("loginDeviceSerial", SpUtil.Obtain("geTuiCid", "") as String)
        params.addProperty("loginToken", "")
        params.addProperty("clientPlatform", 2)
        // If the IM client id cannot be read, the request still goes out without clientId and the
        // user only sees a toast.
        try {
            params.addProperty("clientId", ChatManagerHolder.gChatManager.clientId)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("IM clientId获取失败")
        }
        // type 0 selects "login"; every other value, including the 1 passed by login, selects
        // "loginAccountPasswordDirect".
        val mType = if (type == 0) {
            "login"
        } else {
            "loginAccountPasswordDirect"
        }

        rxHttp.postWithJson(mType, params, object : HttpResult<LoginBean?>() {
            override fun OnSuccess(data: LoginBean?, msg: String?) {
                // data may be null here, so every field below is read through a safe call rather
                // than checked once up front.
                WebHttpWeex.isOpenLogin = false
                SpUtil.Save(mWXSDKInstance.context, "loginToken", data?.loginToken)
                SpUtil.Save(mWXSDKInstance.context, "userName", data?.userName)
                SpUtil.Save(mWXSDKInstance.context, "headUrl", data?.headUrl)
                SpUtil.Save(mWXSDKInstance.context, "totalScore", data?.totalScore)
                SpUtil.Save(mWXSDKInstance.context, "regionName", data?.regionName)
                // If data or the field is null, Kotlin's toString() turns it into the string
                // "null", which is what gets saved.
                SpUtil.Save(mWXSDKInstance.context, "firstThreeSpecialty", data?.firstThreeSpecialty.toString())
                val oldVersion = 142
                SpUtil.Save(mWXSDKInstance.context, "appOldVersion", oldVersion)
                // The phone the user typed overwrites the bean's own mobilePhone before the bean
                // is serialized into the user cache.
                data?.mobilePhone = mobilePhone
                val user = JSONObject.toJSONString(data)
                UserCenterUtil.setCaches(mWXSDKInstance.context, user)

                // These saves run on a GlobalScope coroutine, so they may finish after Home has
                // started and after the callback fires; code reading mobilePhone, loginPhone or
                // imUserId right after login might not see them yet.
                GlobalScope.launch {
                    LoginUtil.saveLoginBean(mWXSDKInstance.context, data)
                    LoginUtil.checkBindPush(mWXSDKInstance.context)
                    SpUtil.Save(mWXSDKInstance.context, "mobilePhone", mobilePhone)
                    SpUtil.Save(mWXSDKInstance.context, "loginPhone", mobilePhone)
                    SpUtil.Save(mWXSDKInstance.context, "imUserId", data?.imUserId)
                }
                ToastUtils.showShort(msg!!)
                mWXSDKInstance.context.startActivity(Intent(mWXSDKInstance.context, Home::class.java))

                // The success reply carries only isSuccess true and no user data.
                var obj: JSONObject = JSONObject()
                obj.put("isSuccess", true)
                callback.invoke(obj)
            }

            // A message containing the repeated-wrong-input text also shows a toast suggesting
            // another login method; the callback is answered either way.
            override fun OnFail(code: Int, msg: String?) {
                if (msg!!.contains("多次输入错误")) {
                    ToastUtils.showShort("账号或密码多次输入错误，请尝试其他登录")
                }

                var obj: JSONObject = JSONObject()
                obj.put("isSuccess", false)
                obj.put("msg", msg)
                obj.put("state", code)
                callback.invoke(obj)
            }
        })
    }

    @JSMethod
    fun login(mobilePhone: String, pwd: String, callback: JSCallback) {
        // Always uses the direct account-password endpoint by passing type 1.
        appLogin(1, mobilePhone, pwd, callback)
    }


    @JSMethod
    @Throws(
        UnsupportedEncodingException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Encrypts with AESCipher under the fixed key string and trims the result before returning it
     * under data.
     */
    fun encrypt(pwd: String, callback: JSCallback) {
        var obj: JSONObject = JSONObject()
        obj.put("data", AESCipher.aesEncryptString(pwd, "YOUR_AES_KEY").trim())
        callback.invoke(obj)
    }

    /**
     * @param mobilePhone String
     * @param code String
     */
    private fun register(mobilePhone: String, code: String, callback: JSCallback) {
        // Registers by phone and verification code; the second argument is posted as vertifyCode.
        val rxHttp = RxHttp(mWXSDKInstance.context)
        val params = JsonObject()
        params.addProperty("mobilePhone", mobilePhone)
        params.addProperty("vertifyCode", code)
        params.addProperty("loginDeviceSerial", SpUtil.Obtain("geTuiCid", "") as String)
        rxHttp.postWithJson("appRegister", params, object : HttpResult<LoginBean?>() {
            override fun OnSuccess(data: LoginBean?, msg: String?) {
                // A successful response whose data is null saves nothing and never invokes the
                // callback.
                if (data != null) {
                    SpUtil.Save(mWXSDKInstance.context, "loginToken", data.loginToken)
                    SpUtil.Save(mWXSDKInstance.context, "carIdStatus", data.carIdStatus)
                    SpUtil.Save(mWXSDKInstance.context, "isApply", data.isApply)
                    SpUtil.Save(mWXSDKInstance.context, "acceptSendTrade", data.acceptSendTrade)
                    SpUtil.Save(mWXSDKInstance.context, "acceptTrade", data.acceptTrade)
                    SpUtil.Save(mWXSDKInstance.context, "acceptTelSendTrade", data.acceptTelSendTrade)
                    SpUtil.Save(mWXSDKInstance.context, "acceptTelTrade", data.acceptTelTrade)
                    SpUtil.Save(mWXSDKInstance.context, "userName", data.userName)
                    SpUtil.Save(mWXSDKInstance.context, "userNameOmit", data.userName)
                    SpUtil.Save(mWXSDKInstance.context, "totalScore", data.totalScore)
                    SpUtil.Save(mWXSDKInstance.context, "mobilePhone", mobilePhone)
                    SpUtil.Save(mWXSDKInstance.context, "lawyerId", data.lawyerId)

                    var obj: JSONObject = JSONObject()
                    obj.put("isSuccess", true)
                    callback.invoke(obj)

                    // Switches to tab 0 through a new HLModule instance created here, after JS has
                    // already been told of success.
                    HLModule().changeTab(0)
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                var obj: JSONObject = JSONObject()
                obj.put("isSuccess", false)
                obj.put("msg", msg)
                obj.put("state", code)
                callback.invoke(obj)
            }
        })
    }

    @JSMethod
    fun registerUser(mobilePhone: String, pwd: String, callback: JSCallback) {
        register(mobilePhone, pwd, callback)
    }
}
