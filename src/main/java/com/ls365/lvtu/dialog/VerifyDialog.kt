/*
 * Shows a verification web page inside an AlertDialog and passes the page's result back to native
 * code. showDialog builds a WebView with JavaScript and DOM storage on, no cache and a custom user
 * agent. It exposes this object to the page as testWebView, loads Config.VERIFY_HTML and shows the
 * dialog. When the page calls getSlideData, the JSON text is parsed and handed to the OkCallback,
 * so setCallBack must be called before the page reports.
 */
package com.ls365.lvtu.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ls365.lvtu.R
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.utils.UAUtil

/**
 *@description：验证弹窗
 */
class VerifyDialog {
    var mContext: Context
    var dialog: AlertDialog? = null

    constructor(mContext: Context) {
        this.mContext = mContext
    }


   private var okCallback:OkCallback?=null
    fun showDialog() {
        val builder = AlertDialog.Builder(mContext)
        val view = LayoutInflater.from(mContext).inflate(R.layout.ossweb, null)
        dialog = builder.create()
        val webView = view.findViewById<WebView>(R.id.oss_webView)
        //设置web的属性
        val webSettings = webView.getSettings()
        webSettings.setDomStorageEnabled(true)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        // 缩小比例适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        //设置开启硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        webSettings.setLoadWithOverviewMode(true)
        //调用系统方法设置UserAgent
        val ua = UAUtil.getUA()
        webSettings.setUserAgentString("${ua}")
        // Through this name the page can call only the methods marked @JavascriptInterface, which
        // here means getSlideData.
        webView.addJavascriptInterface(this,"testWebView")

        webView.loadUrl(Config.VERIFY_HTML)
        webView.setOnClickListener { }
        dialog?.setView(view)
        dialog?.show()
        dialog?.setCanceledOnTouchOutside(false)
        // Clearing the window background after show leaves only the layout's own drawing visible
        // around the web content.
        dialog?.getWindow()?.setBackgroundDrawable(null)
    }
    /**
     * Does nothing if showDialog has not yet created the dialog.
     */
    fun dismiss(){
        if (dialog != null){
            dialog!!.dismiss()
        }
    }
    @JavascriptInterface
    fun getSlideData(callData: String){
        // callData must be a JSON object; any other JSON form makes the cast throw.
        val data = JsonParser().parse(callData) as JsonObject
        okCallback!!.call(data)
    }

    interface OkCallback {fun call(data:JsonObject) }


     fun setCallBack(callBack: OkCallback){
        okCallback = callBack
    }
}
