/*
 * Hosts a web page in a WebView and connects it to native features. initViews resolves the target
 * address from intent extras, appends the stored login token and an encoded back address, seeds
 * cookies, and loads the page. LvtuWebViewClient routes each navigation and re-injects the JS
 * bridge after every page finishes loading. It also re-syncs stored cookies on every resource
 * request. LvtuWebChromeClient opens an image picker whose result comes back through
 * onActivityResult and mFilePathCallback. Page scripts reach native code through three bridge
 * objects, and senMsg pushes messages back to the page.
 */
package com.ls365.lvtu.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import app.eeui.framework.extend.module.eeuiCommon

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.lhc.webviewjsbridge.WebViewJsBridge
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.jsbridge.ApiImpl
import com.ls365.lvtu.jsbridge.GlobalEventApiImpl
import com.ls365.lvtu.jsbridge.UserInfoImpl
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.AndroidBug5497Workaround
import com.ls365.lvtu.utils.ShareUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.UAUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_jsweb.*

import okhttp3.Cookie

import java.lang.ref.WeakReference
import java.net.URLEncoder

class PlatformWeb : BaseActivity() {
    private var backUrl: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_jsweb
    }

    /**
     * Reads the address first from the "url" extra, then from the "params" map. The login token,
     * back address and cookie are added before loadUrl runs, so the first request already carries
     * them.
     */
    override fun initViews() {
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                webView.reload()
            }
        })
        showLoading()
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url")
            titleStr = intent.getStringExtra("title")
            if (intent.hasExtra("backUrl")) {
                backUrl = intent.getStringExtra("backUrl")
            }
            if (intent.hasExtra("useWebNavigationBar")) {
                useWebNavigationBar = intent.getBooleanExtra("useWebNavigationBar", true)
            }
        }
        // Fallback when no "url" extra was given. The serialized "params" map is wrapped as a
        // fastjson object, and its "url", "backUrl" and "useWebNavigationBar" keys supply the same
        // values.
        if (url.isNullOrEmpty()) {
            val anyMap = intent.getSerializableExtra("params") as HashMap<String, Any>?
            if (anyMap == null) {
                url = ""
            } else {
                val jsonObject =
                    JSONObject(anyMap)
                url = jsonObject.getString("url")
                if (jsonObject.containsKey("backUrl")) {
                    backUrl = jsonObject.getString("backUrl")
                }
                if (jsonObject.containsKey("useWebNavigationBar")) {
                    useWebNavigationBar = jsonObject.getBooleanValue("useWebNavigationBar")
                }
            }
        }
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)  //状态栏颜色，不写默认透明色
            .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
            .init() //必须调用方可应用以上所配置的参数
        val webSettings: WebSettings = webView.getSettings()
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webSettings.setLoadWithOverviewMode(true)
        webView.setWebViewClient(LvtuWebViewClient())
        webView.setWebChromeClient(LvtuWebChromeClient())
        webSettings.setAllowFileAccess(true)
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        webSettings.setJavaScriptEnabled(true)
        webView.isVerticalScrollBarEnabled = false

        mJsBridge = WebViewJsBridge.newInstance(webView)
        mJsBridge?.enableDebugLogging(true)

        // The bridge objects hold the activity weakly, so they do not keep it reachable after it
        // is destroyed. Scripts reach them under the names "navigator", "globalWebEvent" and
        // "userCenter".
        val wactivity = WeakReference<Activity>(this)
        // 配置JsBridge信息
        mJsBridge?.addJsBridgeApiObject(ApiImpl(wactivity), "navigator")
        mJsBridge?.addJsBridgeApiObject(
            GlobalEventApiImpl(wactivity), "globalWebEvent"
        )
        mJsBridge?.addJsBridgeApiObject(UserInfoImpl(wactivity), "userCenter")
        val ua = UAUtil.getUA()
        webSettings.userAgentString = if (uaStr.isNullOrEmpty()) ua else "$ua; $uaStr"
        var loginToken = SpUtil.Obtain(this, "loginToken", "") as String?
        if (loginToken.isNullOrEmpty()) {
            loginToken = ""
        }
        if (!url!!.contains("loginToken")) {
            if (url!!.contains("?")) {
                url = "$url&loginToken=$loginToken"
            } else {
                url = "$url?loginToken=$loginToken"
            }
        }
        // Always joined with "&", which is valid because the step above has already added a query
        // string, unless the address already contained "loginToken". The value is URL-encoded so
        // its own "?" and "&" do not split the outer query.
        if (!backUrl.isNullOrEmpty()) {
            url = "$url&BackUrl=" + URLEncoder.encode(backUrl, "UTF-8")
        }
        // Sets the token as cookie "lt1" for the page's host as well as in the query. This reads
        // the two-argument SpUtil overload, not the context-taking one used above.
        val cookie = "lt1=" + (SpUtil.Obtain("loginToken", "") as String)
        syncCookie(url!!, cookie)
        webView.loadUrl(url!!)
        AndroidBug5497Workaround.assistActivity(this)
        val attributes = window.attributes
        attributes.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        this.window.attributes = attributes

        // The native toolbar shows only when the flag was explicitly false. When the flag is null
        // or true, the page is expected to draw its own bar.
        if (useWebNavigationBar != null && useWebNavigationBar != true) {
            toolbar.visibility = View.VISIBLE
        } else {
            toolbar.visibility = View.GONE
        }

    }

    /**
     * Clears session cookies, then writes the single given cookie scoped to the host with Path=/.
     * It then flushes on Lollipop and later, or calls CookieSyncManager.sync on older releases, so
     * the cookie is persisted before the WebView loads.
     */
    private fun syncCookie(url: String, cookie: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this)
        }
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null)
        } else {
            cookieManager.removeSessionCookie()
        }
        cookieManager.setCookie(getDomain(url), cookie + "; Domain=" + getDomain(url) + "; Path=/")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush()
        } else {
            CookieSyncManager.getInstance().sync()
        }
    }

    private fun getDomain(url: String): String {
        //去掉http和https
        var replace = url.replace("http://", "")
        replace = replace.replace("https://", "")
        if (replace.contains("/")) {
            replace = replace.substring(0, replace.indexOf('/'))
        }
        return replace
    }

    override fun setViewClick() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_back -> {
                finish()
            }
        }
    }

    override fun getContentView(): View {
        return webView
    }

    internal inner class LvtuWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.e("TAG", "url==" + url)
            try {
                if (url.contains(("wx.tenpay.com"))) {
                    val extraHeaders = HashMap<String, String>()
                    extraHeaders.put("Referer", "http://h5.example")
                    view.loadUrl(url, extraHeaders)
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url)
                } else if (url.startsWith("lvtu://sharelvtu")) {
                    var uri = Uri.parse(url)
                    val descr = uri.getQueryParameter("descr")
                    val title = uri.getQueryParameter("title")
                    val type = uri.getQueryParameter("type")
                    val shareUrl = uri.getQueryParameter("webpageUrl")
                    // A "type" containing "WechatSession" shares to a WeChat chat, and any other
                    // type shares to Moments. Title, description and link come from the same
                    // query. If "type" is absent, the !! throws, the catch below returns false,
                    // and the WebView handles the address itself.
                    if (type!!.contains("WechatSession")) {
                        ShareUtil().shareUrl(
                            this@PlatformWeb,
                            SHARE_MEDIA.WEIXIN,
                            title,
                            descr,
                            shareUrl,
                            object : ShareUtil.UMCallback {

                                override fun onError(msg: String) {}
                                override fun onSuccess() {}
                            })
                    } else {
                        ShareUtil().shareUrl(
                            this@PlatformWeb,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            title,
                            descr,
                            shareUrl,
                            object : ShareUtil.UMCallback {

                                override fun onError(msg: String) {}
                                override fun onSuccess() {}
                            })
                    }
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                }
                return true
            } catch (e: Exception) {
                return false
            }
        }

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?,
        ) {
            super.onReceivedError(view, request, error)
            // 请求的链接属于主页面则显示 No Page
            if (request != null && request.isForMainFrame) {
                showError()
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The bridge script is injected again on every finished page, because a new document
            // loses what was injected into the previous one.
            mJsBridge?.injectWebViewJavascript()
            showContent()
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError,
        ) {
            // Any certificate error cancels that load rather than proceeding.
            handler.cancel()
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest,
        ): WebResourceResponse? {
            // Forwards to the string overload, so both the old and new callbacks run the cookie
            // sync.
            return shouldInterceptRequest(view, request.url.toString())
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            url: String?,
        ): WebResourceResponse? {
            // Runs for every resource request, on a WebView worker thread rather than the main
            // thread.
            synCookies(url);
            return super.shouldInterceptRequest(view, url)
        }

    }

    /**
     * Reads a JSON list of OkHttp cookies saved under the host key and parses it with Gson. Every
     * WebView cookie is removed, including the "lt1" cookie set in syncCookie. Each saved cookie
     * is then rewritten as "name=value;domain=...;path=..." for the given address. If nothing
     * parses to a list or the address is empty, the cookie jar is left untouched.
     */
    fun synCookies(url: String?) {
        //如果本地存在cookie 主动同步一下
        val synCookiesUrl = "myjiuwen.f3322.net"
        val stringSession = SpUtil.Obtain(this, synCookiesUrl, "").toString()
        val cookies: List<Cookie>? =
            Gson().fromJson(stringSession, object : TypeToken<List<Cookie?>?>() {}.type)
        if (!TextUtils.isEmpty(url) && cookies != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this)
            }
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.removeSessionCookie()
            cookieManager.removeAllCookie()
            for (cookie in cookies) {
                var sb = ""
                sb += cookie.name + "=" + cookie.value
                sb += ";domain=" + cookie.domain
                sb += ";path=" + cookie.path
                cookieManager.setCookie(url, sb)
            }
            CookieSyncManager.getInstance().sync()
            cookieManager.getCookie(url)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            // Blanks the page and history, then detaches the view from its parent before destroy,
            // since a WebView should not be destroyed while still attached.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
            webView.destroy()
        }
    }

    /**
     * Any menu item, including the home arrow, first steps back in web history. The activity's
     * default handling is used only when there is no history left.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Page-timing analytics. onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart("LT_APP-ls_HM_SHARE_VI")

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("LT_APP-ls_HM_SHARE_VI")

    }

    private inner class LvtuWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

        }

        override fun onReceivedTitle(view: WebView, titles: String?) {
            // The page's title is used only when the caller passed none.
            if (titleStr.isNullOrEmpty()) {
                if (!titles.isNullOrEmpty()) {
                    title = titles
                }
            }
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams,
        ): Boolean {
            mFilePathCallback = filePathCallback
            val acceptTypes: Array<String> = fileChooserParams.getAcceptTypes()
            if (acceptTypes.contains("image/*")) {
                val intent: Intent = Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ).setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"
                )
                startActivityForResult(intent, 111)
            }
            return acceptTypes.contains("image/*")
        }
    }

    /**
     * Pending file-chooser callback, set in onShowFileChooser and consumed once in
     * onActivityResult.
     */
    var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Delivers the picked image's URI. A null value signals cancellation to the page. The
        // callback is then cleared, because the WebView expects each callback to receive exactly
        // one value.
        if (requestCode == 111) {
            val data1 = if (resultCode == Activity.RESULT_OK) data?.data else null
            mFilePathCallback?.onReceiveValue(if (data1 != null) arrayOf<Uri>(data1) else null)
            mFilePathCallback = null
        }
    }

    fun senMsg(data: String?) {
        // Calls the page-side handler "globalWebEvent.receiveMessage" with the raw string. Its
        // reply is ignored.
        mJsBridge?.callHandler("globalWebEvent.receiveMessage", data) { }
    }

    /**
     * A state of 0 hides the toolbar at once. Any other value shows it after a 300 ms delay,
     * padding the root view by the status bar height so the bar sits below it.
     */
    fun navigationBarHidden(state: Int) {
        if (state == 0) {
            toolbar.visibility = View.GONE
        } else {
            Handler().postDelayed({
                runOnUiThread {
                    ll_rootview.setPadding(0, eeuiCommon.getStatusBarHeight(this), 0, 0)
                    toolbar.visibility = View.VISIBLE
                    setBack()
                }
            }, 300)

        }
    }

    /**
     * Title passed by the caller. When set, page titles do not override it.
     */
    private var titleStr: String? = null
    private var uaStr: String? = null
    /**
     * Null when neither source supplied the flag. This null is treated like true when choosing
     * toolbar visibility.
     */
    private var useWebNavigationBar: Boolean? = null
    /**
     * Target address, rewritten in initViews with the token and back-address parameters before
     * loading.
     */
    private var url: String? = null
    private var mJsBridge: WebViewJsBridge? = null
}
