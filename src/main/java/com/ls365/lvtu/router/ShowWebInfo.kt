package com.ls365.lvtu.router

import android.app.Activity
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

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.utils.ShareUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.UAUtil
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.utils.DeviceConfigInternal

import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_showweb.*

import okhttp3.Cookie

class ShowWebInfo : BaseActivity(), View.OnClickListener {
    /**
     * Built up in initViews; it must be non-null by the time the token is appended.
     */
    private var url: String? = null
    private var titleStr: String? = null
    private var uaStr: String? = null
    private var backUrl: String? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            // The right toolbar icon reloads the current page.
            R.id.right_icon -> webView.reload() // 刷新
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_showweb
    }

    override fun initViews() {
        // title, ua and backUrl are read from the extras only when a "url" extra is present.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url")
            titleStr = intent.getStringExtra("title")
            uaStr = intent.getStringExtra("ua")
            if (intent.hasExtra("backUrl")) {
                backUrl = intent.getStringExtra("backUrl")
            }
        }
        // Falls back to the "params" map; when that extra is absent, the elvis gives a String and
        // url becomes empty.
        if (url.isNullOrEmpty()) {
            val data = intent.getSerializableExtra("params") as HashMap<String, Any>? ?: ""
            if (data is String) {
                url = ""
            } else {
                data as HashMap<String, Any>
                val json = JSONObject(data)
                url = json.getString("url")
                titleStr = json.getString("title")
                if (json.containsKey("backUrl")) {
                    backUrl = json.getString("backUrl")
                }
            }

        }
        toolbar_title.text = titleStr
        setBack()
        val settings = webView.settings
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        settings.loadWithOverviewMode = true // 缩放至屏幕大小
        webView.webChromeClient = JiuWenWebChromeClient()
        webView.webViewClient = JiuWenWebViewClient()
        // The ua extra is appended to the base agent after "; ".
        if (uaStr != null) {
            val ua = UAUtil.getUA()
            settings.userAgentString = "$ua; $uaStr"
        }
        var token = SpUtil.Obtain(this, "loginToken", "") as String? ?: ""
        if (!url!!.contains("loginToken")) {
            url += (if (url!!.contains("?")) "&" else "?") + "loginToken=$token"
        }
        if (!backUrl.isNullOrEmpty()) {
            url += "&BackUrl=${URLEncoder.encode(backUrl, "UTF-8")}"
        }
        // token
        token = if (TextUtils.isEmpty(token)) {
            ""
        } else {
            token
        }
        // The cookie is written before loadUrl so that the first request already carries lt1; an
        // empty token still sets lt1 with an empty value.
        syncCookie(url!!, StringBuilder().append("lt1=").append(token).toString())
        webView.loadUrl(url!!);
    }

    /*
    webview H5 cookie 同步
     */
    private fun syncCookie(url: String, value: String) {
        // Before Lollipop, CookieSyncManager has to exist before CookieManager can be used and
        // synced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this)//同步一下cookie
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Session cookies are cleared first, so the new lt1 cookie sits alongside persistent
            // cookies only.
            cookieManager.removeSessionCookies(null)
        } else {
            cookieManager.removeSessionCookie()
        }
        cookieManager.setCookie(getDomain(url), StringBuilder().append(value).append(";Domain=").append(getDomain(url)).append(";Path=/").toString())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // flush writes the cookie store to disk; older versions use CookieSyncManager.sync for
            // the same step.
            cookieManager.flush()
        } else {
            CookieSyncManager.getInstance().sync()//同步cookie
        }
    }

    //获取域名
    private fun getDomain(url: String): String {
        var domain = url.replace("http://", "").replace("https://", "")
        if (domain.contains("/")) {
            domain = domain.substring(0, domain.indexOf('/'))
        }
        return domain
    }

    override fun setViewClick() {
        right_icon.setOnClickListener(this)
    }

    inner class JiuWenWebViewClient : WebViewClient() {

        /**
         * Returning true tells the WebView that this method handled the navigation; http(s) URLs
         * are reloaded here with an added Referer header.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    val extraHeaders = HashMap<String, String>()
                    extraHeaders["Referer"] = "https://lawyer.example"
                    view.loadUrl(url, extraHeaders)
                } else if (url.startsWith("lvtu://sharelvtu")) { // 分享
                    val uri = Uri.parse(url)
                    val descr = uri.getQueryParameter("descr") // 分享文字描述
                    val title = uri.getQueryParameter("title") // 标题
                    val type = uri.getQueryParameter("type") // 类型
                    val webPageUrl = uri.getQueryParameter("webpageUrl") // 链接地址
                    // A missing type throws here, and the catch below then opens the link with
                    // ACTION_VIEW.
                    if (type!!.contains("WechatSession")) { // 微信
                        ShareUtil().shareUrl(this@ShowWebInfo as Activity?, SHARE_MEDIA.WEIXIN, title, descr, webPageUrl, object : ShareUtil.UMCallback {
                            override fun onSuccess() {

                            }

                            override fun onError(msg: String) {

                            }
                        })
                    } else { // 微信朋友圈
                        ShareUtil().shareUrl(this@ShowWebInfo as Activity?, SHARE_MEDIA.WEIXIN_CIRCLE, title, descr, webPageUrl, object : ShareUtil.UMCallback {
                            override fun onSuccess() {

                            }

                            override fun onError(msg: String) {

                            }
                        })
                    }
                } else {  // 其他
                    // Any other scheme is handed to the system; if no app handles it,
                    // startActivity throws and the catch runs.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                }
                return true
            } catch (e: Exception) {
                // Only the two lvtu schemes are retried as an ACTION_VIEW intent; other failures
                // return false and leave the URL to the WebView.
                if (url.startsWith("lvtu://weblvtu") || url.startsWith("lvtu://sharelvtu")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    return true
                }
            }
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel()
        }

        /**
         * Runs for each resource request off the UI thread and applies the stored cookies before
         * default handling.
         */
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            synCookies(url)
            return super.shouldInterceptRequest(view, url)
        }

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            // The default implementation of this overload delegates to the String version above,
            // so synCookies still runs on newer versions.
            return super.shouldInterceptRequest(view, request)
        }
    }

    private inner class JiuWenWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At 100 the bar is hidden; any other value makes it visible again if needed and sets
            // its progress.
            if (newProgress == 100) {
                progress.visibility = View.GONE//加载完网页进度条消失
            } else {
                if (progress.visibility == View.GONE) {
                    progress.visibility = View.VISIBLE//开始加载网页时显示进度条
                }
                //设置进度值
                progress.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, titles: String?) {
            // 当用户未自定义title时，设置为网页标题
            if (titleStr.isNullOrEmpty()) {
                if (!titles.isNullOrEmpty()) {
                    title = titles
                }
            }
        }
    }

    /*
   cookie同步
    */
    fun synCookies(url: String?) {
        // Reads a Gson-serialized list of okhttp Cookie objects under a fixed key; an empty stored
        // string parses to null and the method returns.
        var listCookies = SpUtil.Obtain(DeviceConfigInternal.context, "myjiuwen.f3322.net", "").toString()
        var list = Gson().fromJson<List<Cookie>>(listCookies, object : TypeToken<List<Cookie>>() {

        }.type)
        if (TextUtils.isEmpty(url) || list == null) return
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(DeviceConfigInternal.context);//同步一下cookie
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookie()// 移除
        // Clears every cookie currently held, including lt1 from syncCookie, before the stored
        // list is written back.
        cookieManager.removeAllCookie()
        var sb = StringBuilder()
        // Each cookie is set on its own, for example sid=1 on domain h with path / becomes
        // "sid=1;domain=h;path=/"; the builder is renewed for each item.
        for (item in list) {
            sb.append(item.name)
                    .append("=")
                    .append(item.value)
                    .append(";domain=")
                    .append(item.domain)
                    .append(";path=")
                    .append(item.path)
            cookieManager.setCookie(url, sb.toString())
            sb = StringBuilder()
        }
        CookieSyncManager.getInstance().sync()//同步cookie
        cookieManager.getCookie(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Loads a blank page, clears history and detaches the WebView from its parent before
        // destroy releases it.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            (webView.parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
    }

    // 点击返回上一页面而不是退出浏览器
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar action steps back through web history first and leaves the screen only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
