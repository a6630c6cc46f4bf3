/*
 * Registers a UMCrash callback that attaches the given response text, the exception and the
 * user-centre data to crash reports. It does so only when a non-empty login token is stored and
 * the stored policy-agreement flag is true.
 */
package com.ls365.lvtu.utils

import android.text.TextUtils
import com.ls365.lvtu.base.BaseApplication
import com.umeng.umcrash.UMCrash

class UmengLogUtils {

    companion object {
        fun sendExceptionLog(obj: String, e: Throwable) {
            val lvToken = SpUtil.Obtain(BaseApplication.context, "loginToken", "") as String
            if (!TextUtils.isEmpty(lvToken)) {
                val data = UserCenterUtil.getData(BaseApplication.context)
                val isAgreePolicy =
                    SpUtil.Obtain(BaseApplication.context, "isAgreePolicy", false) as Boolean
                if (isAgreePolicy) {
                    UMCrash.registerUMCrashCallback {
                        "接口返回数据：=$obj" + "异常$e$data"
                    }
                }
            }


        }
    }
}
