/*
 * Drives the system settings screen. initViews fills in the cache size and reads the stored auth
 * state. onResume shows or hides the logout row depending on whether a login token is stored.
 * setViewClick sends every listed row to onClick, which opens other screens or dialogs. Clearing
 * the cache wipes the app cache directory and a per-phone folder under Config.CACHE. Logout is
 * confirmed in a dialog and then posts outLogin; on success it unbinds push, clears local data,
 * opens Login with type 1 and passes Login's class name to destroyOtherActivity.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import app.eeui.framework.extend.module.eeuiCommon

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.ls365.lvtu.Interface.ClickBack
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.base.BaseApplication
import com.ls365.lvtu.dialog.CertifyDialog
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.utils.ActivityManagerUtil
import com.ls365.lvtu.utils.CacheUtil
import com.ls365.lvtu.utils.LoginUtil
import com.ls365.lvtu.utils.RomUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import java.io.File

class SystemSettings : BaseActivity() {
    /**
     * Starts at 1 but is overwritten in initViews from the stored value, which falls back to -1
     * when nothing is stored; dealJumpCertify reads it.
     */
    private var authStatus = 1
    private var isOldAuth = false
    private var tipDialog: QMUITipDialog? = null
    private var certifyDialog: CertifyDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_sys_set
    }

    override fun initViews() {
        setBack()
        setTitle("系统设置")
        (findViewById<View>(R.id.about_version) as TextView).text = "2.10.36"
        // The folder is Config.CACHE plus the stored mobilePhone (or "default" if none) plus a
        // separator, which is the same path showCacheDialog clears, so the label and the cleanup
        // refer to one folder.
        var cache = CacheUtil.getCacheSize(
            this@SystemSettings, Config.CACHE
                    + SpUtil.Obtain(
                this@SystemSettings,
                "mobilePhone",
                "default"
            ) + File.separator
        )
        // An empty folder is reported as "0.0K", and it is shown as "0M" to match the label
        // written after a clear.
        if (cache == "0.0K") {
            cache = "0M"
        }
        (findViewById<View>(R.id.tv_cache) as TextView).text = cache

        authStatus = SpUtil.Obtain("authStatus", -1) as Int
        isOldAuth = SpUtil.Obtain("isOldAuth", false) as Boolean
        // Built once here; outLogin only shows it when this field is non-null, so the loader
        // depends on initViews having run.
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("加载中...").create()
        // The row appears only when checkUrlRom returns a non-empty string, and the ll_msg click
        // calls it again to build the page URL.
        var url = RomUtil.checkUrlRom()
        if(url.isNotEmpty()){
            findViewById<View>(R.id.ll_msg).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        // Runs on every resume, so the logout row follows the login state after coming back from
        // Login or the account pages; an empty token hides it.
        if (SpUtil.Obtain(this@SystemSettings, "loginToken", "")
                .toString().isEmpty()
        ) {
            findViewById<View>(R.id.logout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.logout).visibility = View.VISIBLE
        }
        super.onResume()
    }

    override fun setViewClick() {
        findViewById<View>(R.id.logout).setOnClickListener(this)
        findViewById<View>(R.id.ll_about).setOnClickListener(this)
        findViewById<View>(R.id.ll_cache).setOnClickListener(this)
        findViewById<View>(R.id.ll_msg).setOnClickListener(this)
        findViewById<View>(R.id.ll_feedback).setOnClickListener(this)
        findViewById<View>(R.id.ll_help).setOnClickListener(this)
        findViewById<View>(R.id.ll_push).setOnClickListener(this)
        findViewById<View>(R.id.ll_accountSecurity).setOnClickListener(this)
        findViewById<View>(R.id.ll_privacy).setOnClickListener(this)
        findViewById<View>(R.id.ll_share).setOnClickListener(this)
        findViewById<View>(R.id.ll_test).setOnClickListener(this)
    }

    /**
     * A null view makes the safe call yield null, so no branch matches and the click is ignored;
     * ids not listed here also do nothing.
     */
    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.ll_about->{
                startActivity(Intent(this@SystemSettings, AboutLvtu::class.java))
            }
            R.id.ll_cache->{
                showCacheDialog()
            }
            R.id.ll_msg->{
                //设置
                var type = RomUtil.checkUrlRom()
                // For example, if type is "x", the URL becomes Config.PHONESETTING + "x.html" and
                // the title shows "x" before the whitelist text.
                startActivity(Intent(this@SystemSettings,ShowWebInfo::class.java).putExtra("url",
                    Config.PHONESETTING + type + ".html").putExtra("title", " $type 白名单设置"))
            }
            R.id.ll_feedback->{
                //意见反馈
                startActivity(Intent(this@SystemSettings,FeedBack::class.java))
            }
            R.id.ll_help->{
                //帮助中心
                startActivity(Intent(this@SystemSettings,HelpCenter::class.java))
            }
            R.id.logout->{
                showExitDialog()
            }
            R.id.ll_privacy->{
                //隐私权限
                startActivity(Intent(this@SystemSettings, ShowWebInfo::class.java).putExtra("url", Config.LVTU_SDK))
            }
            R.id.ll_test->{
                startActivity(Intent(this@SystemSettings, TestActivity::class.java))
            }
            R.id.ll_accountSecurity->{
                //账号安全
                if (SpUtil.Obtain(
                        this@SystemSettings,
                        "loginToken",
                        ""
                    ).toString().isNotEmpty()
                ) {
                    val pr = JSONObject()
                    pr["url"] = "file://assets/eeui/pages/logoff/index.js"
                    ARouter.getInstance().build("/pages/weex").withSerializable("params", pr).navigation()
                } else {
                    startActivity(
                        Intent(
                            this@SystemSettings,
                            Login::class.java
                        )
                    )
                }
            }
            R.id.ll_push->{
                //消息推送
                startActivity(Intent(this@SystemSettings, PushSettings::class.java))
            }
            R.id.ll_share->{
                //分享
                startActivity(Intent(this@SystemSettings,ShowWebInfo::class.java).putExtra("url", Config.LVTU_SHARE))
            }
        }

    }
    /**
     * submit runs only when authStatus is 6 and isOldAuth is false; every other case goes to
     * dealCertify, so callers get either their callback or the certify/login flow.
     */
    fun dealJumpCertify(callBack: ClickBack) {
        if (authStatus == 6) {
            if (isOldAuth) {//如果是旧用户-需要去认证
                dealCertify()
            } else {
                callBack. submit()
            }
        } else {
            dealCertify()
        }
    }

    //认证
    private fun dealCertify() {
        if (SpUtil.Obtain(this@SystemSettings, "loginToken", "").toString().isNotEmpty()) {
            // Kept in the field so onDestroy can dismiss it; each call replaces the previous
            // reference.
            certifyDialog = CertifyDialog(this@SystemSettings)
            certifyDialog?.show()
        } else {
            startActivity(Intent(this@SystemSettings, Login::class.java))
        }
    }

    //弹出退出登录
    private fun showExitDialog() {
        val dialog = CustomDialog(this)
        dialog.setTitle("退出提示")
        dialog.setContentMsg("退出账号之后将不能收到应用消息推送，您可能会错过重要案源，是否确认退出？")
        dialog.setCancleable(false)
        dialog.setPositiveButton("取消") { dialog.dismiss() }
        // The button labelled confirm is set as the negative button, and it is the only path into
        // outLogin.
        dialog.setNegativeButton("确定") {
            dialog.dismiss()
            outLogin()
        }
        dialog.show()
    }

    //弹出清除缓存
    private fun showCacheDialog() {
        val dialog = CustomDialog(this)
        dialog.setTitle("清除缓存")
        dialog.setContentMsg("您将要清除应用内所有缓存")
        // Not cancelable, so the user must press one of the two buttons.
        dialog.setCancleable(false)
        dialog.setPositiveButton("确定") {
            dialog.dismiss()
            // Wipes everything in the app cache directory first, then the per-phone folder
            // measured in initViews.
            eeuiCommon.deleteAllInDir(BaseApplication.getContext()?.cacheDir)
            CacheUtil.CleanCache(
                Config.CACHE
                        + SpUtil.Obtain(
                    this@SystemSettings,
                    "mobilePhone",
                    "default"
                ) + File.separator
            )
            (findViewById<View>(R.id.tv_cache) as TextView).text = "0M"
            showToast("清除成功")
        }
        dialog.setNegativeButton("取消") { dialog.dismiss() }
        dialog.show()
    }


    //退出
    private fun outLogin() {
        if (tipDialog != null) {
            tipDialog!!.show()
        }
        val rxHttp = RxHttp(this)

        val postJson = JsonObject()
        // The request body is {"ignoreForce": true}.
        postJson.addProperty("ignoreForce", true)

        // The request is registered through addLifecycle before it is sent.
        addLifecycle(rxHttp)
        rxHttp.postWithJson("outLogin", postJson, object : HttpResult<JsonObject>() {
            override fun OnSuccess(t: JsonObject?, msg: String?) {
                if (tipDialog != null) {
                    tipDialog!!.dismiss()
                }
                //注销推送
                LoginUtil.unBindPush(this@SystemSettings)
                LoginUtil.clearData(this@SystemSettings)
                startActivity(Intent(this@SystemSettings, Login::class.java).putExtra("type", 1))
                ActivityManagerUtil.destroyOtherActivity(Login::class.java.name)

            }

            // On failure the local login state stays as it was; only the loader is dismissed and
            // the server message is toasted.
            override fun OnFail(code: Int, msg: String) {
                if (tipDialog != null) {
                    tipDialog!!.dismiss()
                }
                showToast(msg)
            }
        })
    }

    /**
     * Both dialogs are dismissed before super.onDestroy so neither stays open over the finished
     * activity.
     */
    override fun onDestroy() {
        if (tipDialog != null) {
            tipDialog!!.dismiss()
        }
        if (certifyDialog != null) {
            if (certifyDialog != null) certifyDialog!!.dismiss()
        }
        super.onDestroy()
    }

}
