package com.ls365.lvtu.global

import android.os.Environment

/**
 * App constants: local folders, app ids and keys, and the addresses of web pages and JSON configs.
 * Hosts and keys are placeholders.
 */
class Config {
    companion object {
        /** Local folder for downloads, audio and the update apk; ends with "/". */
        val CACHE = Environment.getExternalStorageDirectory().absolutePath + "/lvtu/"

        val WX_APP_ID = "YOUR_WX_APP_ID"

        val UMENG_APPKEY = "YOUR_UMENG_APPKEY"

        /** Key of AESCipher for the login password. */
        val AESKEY = "YOUR_AES_KEY"

        val SERVICE_TEL = "400-000-0000"

        val USER_AGREEMENT = "https://m.app.example/agreement/user.html"
        val LVTU_POLICY = "https://m.app.example/agreement/privacy.html"
        val LVTU_SDK = "https://m.app.example/agreement/sdk.html"
        val LVTU_SHARE = "https://m.app.example/agreement/share.html"
        val LVTU_INTRODUCE = "https://m.app.example/about/introduce.html"
        val VERIFY_HTML = "https://m.app.example/verify/verify.html"
        val REPLY_GUIDE = "https://m.app.example/guide/reply.html"
        val THIRDTRADERULE = "https://m.app.example/guide/third-trade-rule.html"
        val ORDER_PROCESSING = "https://m.app.example/guide/order-processing.html"
        val ORDER_COOPER = "https://m.app.example/guide/order-cooper.html"
        val ABG_PAY = "https://m.app.example/pay/abg.html"
        val OPEN_JIALIANGBAO = "https://m.app.example/pay/open.html"
        val GEO = "https://m.app.example/geo/index.html"

        /** Page prefixes; callers append "?type=..." or "<rom>.html". */
        val XBG_URL = "https://m.app.example/xbg/index.html"
        val CASE_URL = "https://m.app.example/case/index.html"
        val PHONESETTING = "https://m.app.example/phonesetting/"

        /** JSON read with WebHttp.get: red-packet time windows and the ad settings. */
        val REDPAPERURL = "https://static.example/config/redpaper.json"
        val ACTIVITYURL = "https://static.example/config/activity.json"
    }
}
