/*
 * Shows one article in a WebView and lets the user like it and share its link. initViews sets up
 * the WebView and the WeChat API. getHorizonInfoData then posts the article id, loads the returned
 * link and seeds the like state, which refreshSupportView renders. A like click changes isSupport
 * and support at once, and doHorizonSupport rolls them back if the server does not confirm. The
 * more icon opens a bottom sheet that shares to a WeChat chat or moments, copies url to the
 * clipboard or reloads it; onDestroy tears the WebView down.
 */
package com.ls365.lvtu.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.HorizonWebBean
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.UAUtil
import com.ls365.lvtu.utils.Util
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_horizon_web.*

class HorizonWeb : BaseActivity(), View.OnClickListener {

    // Article link from the server; null until getHorizonInfoData succeeds, and the share, copy
    // and reload actions all use it as it stands.
    private var url: String? = null
    private var shareTitle: String? = null
    private var titleStr: String? = null
    private var bottomSheet: QMUIBottomSheet? = null
    // Sheet item tags; the two WeChat tags are passed unchanged as the request scene in share, so
    // their values must match the SDK scene codes.
    private val TAG_SHARE_WECHAT_FRIEND = 0
    private val TAG_SHARE_WECHAT_MOMENT = 1
    private val TAG_SHARE_URL = 2
    private val TAG_SHARE_REFRESH = 3
    private var dialog: QMUITipDialog? = null
    //微信分享api接口类
    var wxApi: IWXAPI? = null
    // Id from the launching intent, -1 when the extra is missing; it is sent as "id" in both
    // requests.
    private var articleId = -1
    // Whether the user has liked the article; taken from the server and set locally on click.
    private var isSupport = false
    // Like count shown next to the button; raised by one on click and lowered by one on rollback.
    private var support = 0
    override fun getContentView(): View {
        return findViewById(R.id.horizon_contentViewGroup)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_horizon_web
    }

    // Runs once on creation; the request at the end needs articleId read first, and the reload
    // listener repeats the same request from the empty or error view.
    override fun initViews() {
        articleId = intent.getIntExtra("articleId", -1)
        titleStr = ""
        toolbar_title.text = titleStr
        setBack()
        setRightIcon(R.drawable.more_icon)
        wxApi = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, true)
        wxApi?.registerApp(Config.WX_APP_ID)
        horizon_webView.settings.domStorageEnabled = true
        horizon_webView.settings.javaScriptEnabled = true
        horizon_webView.settings.useWideViewPort = true
        horizon_webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Overridden by the LAYER_TYPE_NONE call below, which is the type the view keeps.
        horizon_webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        horizon_webView.settings.loadWithOverviewMode = true
        horizon_webView.webChromeClient = JiuWenWebChromeClient()
        horizon_webView.webViewClient = JiuWenWebViewClient()
        // The UA string from UAUtil replaces the default for every page this view loads.
        horizon_webView.settings.userAgentString = UAUtil.getUA()
        horizon_webView.setLayerType(View.LAYER_TYPE_NONE, null)
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getHorizonInfoData()
            }
        })
        getHorizonInfoData()
    }

    override fun setViewClick() {
        right_icon.setOnClickListener(this)
        horizon_supportBtn.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.htmlTipImg -> {
                horizon_webView.reload()
            }
            R.id.right_icon -> {
                showShareDialog()
                MobclickAgent.onEvent(this,"ShareClick")
            }
            R.id.horizon_supportBtn -> {
                // The like is optimistic: the count and flag change before the request, so the
                // user sees e.g. 4 become 5 at once. A second click while liked only shows a toast
                // and sends nothing.
                if(isSupport){
                    showToast("您已点赞该内容，无需再次点赞！")
                }else{
                    isSupport = true
                    support += 1
                    refreshSupportView()
                    MobclickAgent.onEvent(this,"LikesClick")
                    doHorizonSupport()
                }

            }
        }
    }

    // Shows the loading state, then posts {"id": articleId} to GetHorizonInfo; success switches to
    // content, failure puts the message on the error view.
    private fun getHorizonInfoData() {
        showLoading()
        val http = RxHttp(this)
        addLifecycle(http)
        val params = JsonObject()
        params.addProperty("id", articleId)
        http.postWithJson("GetHorizonInfo", params, object : HttpResult<HorizonWebBean>() {
            override fun OnSuccess(info: HorizonWebBean?, msg: String?) {
                showContent()
                url = info?.link
                shareTitle = info?.title
                // Nothing is loaded when the response has no link, yet the like state below is
                // still applied.
                url?.let {
                    horizon_webView.loadUrl(url!!)
                }
                info?.run {
                    this@HorizonWeb.isSupport = this.isSupport
                    this@HorizonWeb.support = this.support
                }
                // Called even when info is null, so a zero count still hides the number.
                refreshSupportView()
            }

            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
            }
        })
    }

    // Posts the same id to HorizonSupport. Any result other than true, and any failed call, undoes
    // the optimistic change, so 5 goes back to 4 and isSupport to false.
    private fun doHorizonSupport(){
        val http = RxHttp(this)
        addLifecycle(http)
        val params = JsonObject()
        params.addProperty("id", articleId)
        http.postWithJson("HorizonSupport", params, object : HttpResult<Boolean>() {
            override fun OnSuccess(info: Boolean?, msg: String?) {
                if(info == true){
                    showToast("点赞成功")
                }else{
                    showToast("点赞失败，请重试！")
                    isSupport = false
                    support -= 1
                    refreshSupportView()
                }
            }

            override fun OnFail(code: Int, msg: String?) {
                showToast("点赞失败，请重试！")
                isSupport = false
                support -= 1
                refreshSupportView()
            }

        })
    }

    // Only the liked state changes the button's background, icon and text color here. The number
    // is shown only for a positive count, so 0 or less hides it.
    private fun refreshSupportView(){
        if(isSupport){
            horizon_supportBtn.setBackgroundResource(R.drawable.horizon_like_bg)
            horizon_supportIcon.setImageResource(R.mipmap.shijie_btn_like_gray)
            horizon_supportNum.setTextColor(resources.getColor(R.color.gray_b))
        }
        if(support > 0){
            horizon_supportNum.visibility = View.VISIBLE
            horizon_supportNum.text = support.toString()
        }else{
            horizon_supportNum.visibility = View.GONE
        }
    }
    /**
     * 初始化分享底部弹窗
     */
    private fun showShareDialog() {
        // The sheet is built once and reused on later clicks.
        if (bottomSheet == null) {
            val builder = QMUIBottomSheet.BottomGridSheetBuilder(this)
            builder.addItem(R.mipmap.share_icon_wechat, "微信", TAG_SHARE_WECHAT_FRIEND, 0)
            builder.addItem(R.mipmap.share_icon_pengyouquan, "朋友圈", TAG_SHARE_WECHAT_MOMENT, 0)
            builder.addItem(R.mipmap.share_icon_link, "复制链接", TAG_SHARE_URL, 0)
            builder.addItem(R.mipmap.share_icon_refresh, "重新加载", TAG_SHARE_REFRESH, 0)
            // The sheet is dismissed before acting; a tag matching none of the four does nothing.
            builder.setOnSheetItemClickListener { dialog, itemView ->
                dialog.dismiss()
                val tag = itemView.tag
                if (tag == TAG_SHARE_WECHAT_FRIEND) {
                    share(TAG_SHARE_WECHAT_FRIEND)
                } else if (tag == TAG_SHARE_WECHAT_MOMENT) {
                    share(TAG_SHARE_WECHAT_MOMENT)
                } else if (tag == TAG_SHARE_URL) {
                    copyWebPage()
                } else if (tag == TAG_SHARE_REFRESH) {
                    // Reload goes to the server link rather than webView.reload, so it returns to
                    // the article even after in-page navigation.
                    if (url != null) {
                        horizon_webView.loadUrl(url!!)
                    }
                }
            }
            builder.setAddCancelBtn(false)
            builder.setRadius(0)
            bottomSheet = builder.build()
            bottomSheet!!.show()
        } else {
            bottomSheet?.show()
        }
    }

    //复制网页链接
    fun copyWebPage() {
        // Puts url on the clipboard as plain text, then shows a reusable success tip.
        val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("Label", url))
        if (dialog == null) {
            dialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord("链接复制成功").create()
        }
        dialog!!.show()
        // Dismissal is posted through the WebView's handler to run 1500 ms later.
        horizon_webView.postDelayed({dialog!!.dismiss()}, 1500)
    }

    /**
     * 微信分享
     */
    private fun share(shareType: Int) {
        //判断是否安装了微信客户端，免于分享或登录后才知道没有安装客户端
        val api: IWXAPI = wxApi!!
        // Checked first, so no message is built when the WeChat app is absent.
        if (!api.isWXAppInstalled) {
            showToast("您还未安装微信客户端")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = shareTitle
        msg.description = ""
        // The app logo is scaled to a 150 by 150 thumbnail; the full bitmap is recycled once the
        // scaled copy exists.
        val bmp: Bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo)
        val thumbBmp: Bitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true)
        bmp.recycle()
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)
        //构造一个Req
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = shareType
        //调用api接口，发送数据到微信
        wxApi?.sendReq(req)
    }

    //获取唯一的字符串标志
    private fun buildTransaction(type: String?): String {
        // Appends the current time in milliseconds to the type, e.g. "webpage" followed by the
        // time, so each request gets a distinct transaction; a null type gives just the time.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    private inner class JiuWenWebViewClient : WebViewClient() {

        /**
         * http and https links stay in this WebView; any other scheme is handed to the system as
         * an ACTION_VIEW intent.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    this@HorizonWeb.startActivity(intent)
                }
                return true
            } catch (e: Exception) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                // startActivity throws when no app handles the scheme; returning false then lets
                // the WebView try the URL itself.
                return false
            }

        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        /**
         * Any certificate error cancels the load instead of proceeding.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            handler.cancel()
        }
    }

    private inner class JiuWenWebChromeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView, titles: String) {
        }

        /**
         * At 100 the bar is hidden and the like button shown. Below that, the bar is made visible
         * again if needed and set to the value.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {

            if (newProgress == 100) {
                progress.visibility = View.GONE
                horizon_supportBtn.visibility = View.VISIBLE
            } else {
                if (progress.visibility == View.GONE) progress.visibility = View.VISIBLE
                progress.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }

    }

    // Blanks the page, clears history and detaches the WebView from its parent before destroy(),
    // so the view hierarchy no longer holds it.
    override fun onDestroy() {
        super.onDestroy()
        if (horizon_webView != null) {
            horizon_webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            horizon_webView.clearHistory()
            (horizon_webView.parent as ViewGroup).removeView(horizon_webView)
            horizon_webView.destroy()
        }
    }

    // Any menu item, such as the toolbar back arrow, first steps back in web history; only when
    // there is no history does the base handling run.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (horizon_webView.canGoBack()) {
            horizon_webView.goBack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    // Page start and end events use the same name, so analytics time the visible period of this
    // screen.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("ArticleDetail")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("ArticleDetail")
    }
}
