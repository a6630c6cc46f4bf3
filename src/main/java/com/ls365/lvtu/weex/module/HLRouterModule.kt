package com.ls365.lvtu.weex.module

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.ls365.lvtu.base.BaseApplication
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.utils.DealActivityJumpUtil
import com.ls365.lvtu.utils.MyUMLinkListener
import com.ls365.lvtu.utils.ToWeexPageUtil
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class HLRouterModule : WXModule() {

    /**
     * Opens [url]: a weex bundle (".js") as a weex page, an app link ("lvtulawyer:" or a "/pages/"
     * route) through MyUMLinkListener, any other web address in ShowWebInfo. The callback gets
     * isSuccess: true once the url is handed on, false when there is no url (or no context).
     */
    @JSMethod
    fun pushUrl(url: String?, callback: JSCallback?) {
        val context = mWXSDKInstance?.context ?: BaseApplication.context
        if (url.isNullOrEmpty() || context == null) {
            callback?.invoke(JSONObject(mapOf<String, Any>("isSuccess" to false)))
            return
        }
        when {
            url.substringBefore("?").endsWith(".js") -> ToWeexPageUtil.toWeexPage(url, null)
            url.startsWith("lvtulawyer:") || url.contains("/app/lvtulawyer") || url.contains("/pages/") ->
                MyUMLinkListener.pushUrl(url, "SixAnniversaryApp")
            else -> context.startActivity(
                Intent(context, ShowWebInfo::class.java).putExtra("url", DealActivityJumpUtil.dealUrl(url))
                    .putExtra("ua", "SixAnniversaryApp").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        callback?.invoke(JSONObject(mapOf<String, Any>("isSuccess" to true)))
    }
}
