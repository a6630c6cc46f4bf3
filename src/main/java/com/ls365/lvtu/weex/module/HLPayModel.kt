/*
 * Lets Weex JavaScript start a payment and get the outcome back through a JSCallback. payTradeType
 * picks the route: 0 hands the sign string and the callback to PaidByAlipyWeex, 1 builds a WeChat
 * PayReq from the params and sends it. The WeChat result arrives later, outside the module,
 * through onWeixinResp, so the callback is kept in a companion-object field shared by every module
 * instance. That field is cleared after one reply, and a newer WeChat payment replaces any
 * callback still waiting.
 */
package com.ls365.lvtu.weex.module

import com.alibaba.fastjson.JSONObject
import com.ls365.lvtu.exception.wxpayfail
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.utils.PaidByAlipyWeex
import com.ls365.lvtu.utils.UmengLogUtils
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class HLPayModel : WXModule() {


    @JSMethod
    fun payTradeType(payWay: Int,params: JSONObject,callback: JSCallback?) {
        // Any payWay other than 0 or 1 does nothing, and the callback is never invoked.
        when (payWay) {
            0 -> {
                val paidByWeb = PaidByAlipyWeex(callback, mWXSDKInstance.context)
                paidByWeb.pay(params.getString("sign"))
            }

            1 -> {
                // Stored before WeiXinPay runs, because both the not-installed reply and the later
                // onWeixinResp read this field.
                payCallback = callback
                WeiXinPay(params)
            }
        }
    }

    fun WeiXinPay(params: JSONObject) {
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(mWXSDKInstance.context, Config.WX_APP_ID, true)
        // With no WeChat app installed the request is never sent, and JS gets isSuccess false at
        // once.
        if(!msgApi.isWXAppInstalled){
            var obj: JSONObject = JSONObject()
            obj.put("isSuccess", false)
            obj.put("msg", "支付失败")
            payCallback?.invoke(obj)
            payCallback = null
            return
        }
        val request = PayReq()

        // Keys missing from params leave the matching PayReq field unset; nothing here checks that
        // the request is complete before sending.
        if(params.containsKey("appid")){
            request.appId = params.getString("appid")  // 应用ID
        }
        if(params.containsKey("partnerid")){
            request.partnerId = params.getString("partnerid")     // 商户号
        }
        if(params.containsKey("prepayid")){
            request.prepayId = params.getString("prepayid")   // 预支付交易会话ID
        }
        if(params.containsKey("package")){
            request.packageValue = params.getString("package")    // 扩展字段
        }
        if(params.containsKey("noncestr")){
            request.nonceStr = params.getString("noncestr") // 随机字符串
        }

        if(params.containsKey("timestamp")){
            request.timeStamp = params.getString("timestamp")   // 时间戳
        }

        if(params.containsKey("sign")){
            request.sign = params.getString("sign")  // 签名
        }

        // 将该app注册到微信
        msgApi.registerApp(request.appId)

        msgApi.sendReq(request)
    }

    @JSMethod
    fun payOrderSuccessWithInfo(tradeId: String) {
        //空方法
    }

    companion object {
        private var payCallback: JSCallback? = null

        /**
         * Receives the WeChat pay response. errCode 0 maps to isSuccess true; any other code, for
         * example -2, maps to false and also sends an exception log naming that code. Does nothing
         * when no callback is waiting.
         */
        fun onWeixinResp(resp: BaseResp) {
            if(payCallback!=null){
                var obj: JSONObject = JSONObject()
                if(resp.errCode == 0){
                    obj.put("isSuccess", true)
                    obj.put("msg", "支付成功")
                }else{
                    obj.put("isSuccess", false)
                    obj.put("msg", "支付失败")
                    UmengLogUtils.sendExceptionLog("wxpayfail code:${resp.errCode}", wxpayfail("wxpayfail code:${resp.errCode}",Exception("\n" + """
                    ErrCode {
                    int ERR_OK = 0;成功
                    int ERR_COMM = -1;普通错误类型
                    int ERR_USER_CANCEL = -2;用户点击取消并返回
                    int ERR_SENT_FAILED = -3;发送失败
                    int ERR_AUTH_DENIED = -4;授权失败
                    int ERR_UNSUPPORT = -5;微信不支持
                    int ERR_BAN = -6;
                    }
                    """.trimIndent())))
                }
                payCallback?.invoke(obj)
                payCallback = null
            }
        }
    }
}
