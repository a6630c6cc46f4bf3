package com.ls365.lvtu.activity

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.utils.ShareUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.UAUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.utils.DeviceConfigInternal

import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_showweb.*

import okhttp3.Cookie

class ActivityWeb : BaseActivity(), View.OnClickListener {

    /**
     * Built once in initViews and never updated as the page navigates, so the share action always
     * sends this starting address.
     */
    private var url: String? = null
    private var titleStr: String? = null
    private var backUrl: String? = null
    private var uaStr: String? = null

    override fun initViews() {
        // Extras come first; the "params" map is read only if url is still null or empty
        // afterwards.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url")
            titleStr = intent.getStringExtra("title")
            if (intent.hasExtra("backUrl")) {
                backUrl = intent.getStringExtra("backUrl")
            }
        }
        if(url.isNullOrEmpty()){
            val serializableExtra = intent.getSerializableExtra("params") as java.util.HashMap<*, *>?
            if(null == serializableExtra){
                url = ""
            }else {
                // The serialized map is wrapped in a fastjson object so that url and the optional
                // backUrl can be read by key.
                val jsonObject = JSONObject(serializableExtra as Map<String, Any>?)
                url = jsonObject.getString("url")
                if(jsonObject.containsKey("backUrl")){
                    backUrl = jsonObject.getString("backUrl")
                }
            }
        }
        findViewById<TextView>(R.id.toolbar_title).text = titleStr
        setBack()
        setRightIcon(R.drawable.more_icon)
        val webSettings = webView.settings
        //设置自适应屏幕，两者合用
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        //不使用缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小,在webView溢出时可以产生滚动条
        webView.webChromeClient = JiuWenWebChromeClient()
        webView.webViewClient = JiuWenWebViewClient()
        val ua = UAUtil.getUA()
        // The user agent gets uaStr appended after "; " only when uaStr is non-empty; otherwise
        // UAUtil's value is used as is.
        webSettings.userAgentString = if (uaStr.isNullOrEmpty()) ua else "$ua; $uaStr"
        // An empty token is still appended below, giving "loginToken=" with no value when none is
        // stored.
        var loginToken = SpUtil.Obtain(this, "loginToken", "") as String?
        if(loginToken.isNullOrEmpty()){
            loginToken = ""
        }
        if(!url!!.contains("loginToken")) {
            this.url = "$url${if (url!!.contains("?")) "&" else "?"}loginToken=$loginToken"
        }
        if(!backUrl.isNullOrEmpty()){
            url = "$url&BackUrl=${URLEncoder.encode(backUrl, "UTF-8")}"
        }
        val lvToken = SpUtil.Obtain("loginToken", "") as String
        // The cookie must be written before loadUrl so the first request carries lt1.
        syncCookie(url!!, "lt1="+lvToken)
        webView.loadUrl(url!!)
    }

    /**
     * Below API 21, a CookieSyncManager must exist before the CookieManager is used. Session
     * cookies are cleared first, then the single cookie is set for the host with Path=/ and
     * flushed to storage.
     */
    private fun syncCookie(url: String, cookie: String){
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(this)
        }
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= 21) {
            manager.removeSessionCookies(null)
        } else {
            manager.removeSessionCookie()
        }
        manager.setCookie(getDomain(url), cookie + "; Domain=" + getDomain(url) + "; Path=/")
        if (Build.VERSION.SDK_INT >= 21) {
            manager.flush()
        } else {
            CookieSyncManager.getInstance().sync()
        }
    }

    private fun getDomain(url: String):String{
        val replaceFirst = url.replace("http://","")
                .replace("https://","")
        if(replaceFirst.contains("/")){
            return replaceFirst.substring(0,replaceFirst.indexOf("/"))
        }
        return replaceFirst
    }

    private fun stripLoginToken(link: String?): String? {
        if (link.isNullOrEmpty()) return link
        val uri = Uri.parse(link)
        if (uri.isOpaque || uri.getQueryParameter("loginToken") == null) return link
        val builder = uri.buildUpon().clearQuery()
        for (name in uri.queryParameterNames) {
            if (name == "loginToken") continue
            for (value in uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value)
            }
        }
        return builder.build().toString()
    }

    override fun setViewClick() {
        // Only the right icon is registered as a click source here.
        right_icon.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.null_content_btn -> {
                webView.reload()
            }
            R.id.right_icon -> {
                // The analytics event is logged before the chooser opens, so a cancelled share
                // still counts.
                MobclickAgent.onEvent(this, "LT_APP-ls_HM_SHARE_CK")
                //调用系统自带的分享面板进行分享
                val share_intent = Intent(Intent.ACTION_SEND)//启动分享发送的属性
                share_intent.setType("text/plain")//分享发送的数据类型
                // Shares the address built in initViews, not the page the user has navigated to.
                share_intent.putExtra(Intent.EXTRA_TEXT, stripLoginToken(url))//分享的内容
                startActivity(Intent.createChooser(share_intent, "律图App活动链接分享"))//目标应用选择对话框的标题
            }
        }
    }

    /**
     * Reads a Gson-encoded list of okhttp Cookie objects stored under that preference key. It
     * returns early if url is empty or nothing parses. Otherwise it removes every cookie in the
     * CookieManager, then writes each stored cookie against the requested url.
     */
    fun synCookies(url: String?){
        val sp = SpUtil.Obtain(DeviceConfigInternal.context, "myjiuwen.f3322.net", "").toString()
        val gson = Gson()
        val temp: List<Cookie>? = gson.fromJson(sp, object : TypeToken<List<Cookie?>?>() {}.type)
        if (TextUtils.isEmpty(url) || temp == null)return
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(DeviceConfigInternal.context)
        }
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        manager.removeSessionCookie()
        manager.removeAllCookie()
        for (cookie in temp) {
            // Produces strings such as "sid=xyz;domain=a.com;path=/".
            val cookieSring: String = cookie.name + "=" + cookie.value
                    .toString() + ";domain=" + cookie.domain + ";path=" + cookie.path
            manager.setCookie(url,cookieSring)
        }
        CookieSyncManager.getInstance().sync()
        manager.getCookie(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Blanks the page and clears history, then detaches the view from its parent before
        // destroy. The cast assumes the WebView still has a ViewGroup parent.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
            webView.destroy()
        }
    }

    /**
     * 监听浏览器后退键
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item, including the toolbar back arrow, first steps back through WebView
        // history; the activity's default handling runs only when there is no history.
        if (webView.canGoBack()) {
            webView.goBack()//返回上一页面
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_showweb
    }

    private inner class JiuWenWebChromeClient : WebChromeClient() {
        /**
         * At 100 the bar hides, and it reappears on the next load's first lower value.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            val webProgress = findViewById<ProgressBar>(R.id.progress)
            if (newProgress == 100) {
                webProgress.visibility = View.GONE
            } else {
                if (webProgress.visibility == View.GONE) {
                    webProgress.visibility = View.VISIBLE
                }
                webProgress.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, titles: String?) {
            // The page title is used only when no title extra was given; it sets the activity
            // title, not the toolbar_title TextView set in initViews.
            if(titleStr.isNullOrEmpty()){
                if(!titles.isNullOrEmpty()) {
                    title =  titles
                }
            }
        }
    }

    inner class JiuWenWebViewClient : WebViewClient() {
        /**
         * Returning true keeps the WebView from handling the load itself, so http(s) links are
         * reloaded into this same view explicitly.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url)
                } else {
                    if(url.startsWith("lvtu://sharelvtu")) {
                        val uri = Uri.parse(url)
                        val descr = uri.getQueryParameter("descr")
                        val title = uri.getQueryParameter("title")
                        val type = uri.getQueryParameter("type")
                        val webpageUrl = uri.getQueryParameter("webpageUrl")
                        // A type containing "WechatSession" shares to WEIXIN, and any other type
                        // shares to WEIXIN_CIRCLE. A missing type throws here and is handled by
                        // the catch below.
                        if(type!!.contains("WechatSession")){
                            ShareUtil().shareUrl(this@ActivityWeb, SHARE_MEDIA.WEIXIN, title,descr, webpageUrl, object : ShareUtil.UMCallback{
                                override fun onSuccess() {
                                }

                                override fun onError(msg: String?) {
                                }
                            })
                        }else {
                            ShareUtil().shareUrl(this@ActivityWeb, SHARE_MEDIA.WEIXIN_CIRCLE,title,descr, webpageUrl, object : ShareUtil.UMCallback{
                                override fun onSuccess() {
                                }

                                override fun onError(msg: String?) {
                                }

                            })
                        }
                    }else {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                if(url.startsWith("lvtu://weblvtu") || url.startsWith("lvtu://sharelvtu")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    return true
                }
                return false
            }

            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {// 证书校验失败时取消加载
            handler.cancel()
        }

        /**
         * The request-based overload below calls super, whose default delegates to this one, so
         * the stored cookies are rewritten before each resource the page requests.
         */
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            synCookies(url)
            return super.shouldInterceptRequest(view, url)
        }

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            return super.shouldInterceptRequest(view, request)
        }
    }

    override fun onResume() {
        super.onResume()
        // Page-view tracking starts here and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("LT_APP-ls_HM_SHARE_VI")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("LT_APP-ls_HM_SHARE_VI")
    }
}
