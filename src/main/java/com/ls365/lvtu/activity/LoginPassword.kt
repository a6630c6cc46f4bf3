/*
 * Runs an account-and-password sign-in screen. initViews sets up text-change streams that enable
 * the login button and show the clear icons, and onClick routes taps. login() first requires the
 * agreement checkbox, then posts the encrypted password and device ids through RxHttp to the
 * shared result callback. On success the callback saves tokens and profile data, opens Home, posts
 * two EventBus events and finishes; on failure it shows a dialog or a toast. tipDialog is created
 * in initViews, shown before each request and dismissed in both callback branches.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import app.eeui.framework.extend.module.utilcode.util.ToastUtils

import cn.brimetec.chat.kit.ChatManagerHolder

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.LoginBean
import com.ls365.lvtu.dialog.CustomDialog
import com.ls365.lvtu.event.BaseEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.https.WebHttpWeex
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.utils.AESCipher
import com.ls365.lvtu.utils.LoginUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.UserCenterUtil
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.activity_password_login.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * 密码登录
 */
class LoginPassword : BaseActivity() {


    private var timer: CountDownTimer? = null
    /**
     * Matches runs of whitespace; used to strip spaces typed or pasted into the account and
     * password fields.
     */
    private val regex = Regex("\\s+")
    /**
     * Loading overlay built in initViews; login() and both callback branches use it with !!, so
     * initViews must run before any login attempt.
     */
    private var tipDialog: QMUITipDialog? = null


    /*登录结果回调*/
    var result: HttpResult<LoginBean> = object : HttpResult<LoginBean>() {


        override fun OnSuccess(data: LoginBean?, msg: String?) {

            WebHttpWeex.isOpenLogin = false

            // The typed account is stored under findPassword so initViews can prefill it on the
            // next visit.
            SpUtil.Save(this@LoginPassword, "loginToken", data?.loginToken)
            SpUtil.Save(this@LoginPassword, "findPassword", et_phone.text.toString())
            SpUtil.Save(this@LoginPassword, "firstThreeSpecialty", data?.firstThreeSpecialty.toString())
            SpUtil.Save(this@LoginPassword, "appOldVersion", 142)
            // Falls back to the typed account when the response has no phone, and writes it back
            // into data so the cached JSON and the saved mobilePhone keys agree.
            val mobilePhone = data?.mobilePhone ?: et_phone.text.toString()
            data?.mobilePhone = mobilePhone
            val bsJson = JSONObject.toJSONString(data)

            UserCenterUtil.setCaches(this@LoginPassword, bsJson)
            // Bean saving, the push binding check and the phone keys run on a background
            // coroutine, so they may complete after this activity has finished.
            GlobalScope.launch {
                LoginUtil.saveLoginBean(this@LoginPassword, data)
                LoginUtil.checkBindPush(this@LoginPassword)
                SpUtil.Save(this@LoginPassword, "mobilePhone", mobilePhone)
                SpUtil.Save(this@LoginPassword, "loginPhone", mobilePhone)
            }

            // Dismissed before navigating away so the overlay is not left on a finishing activity.
            tipDialog!!.dismiss()

            MobclickAgent.onEvent(
                this@LoginPassword,
                "LT_App_login_HM-passwordlogin_VI"
            )

            val intent = Intent(this@LoginPassword, Home::class.java)
            startActivity(intent)

            // Event code 1001 is posted before finish() and code 100 after it; subscribers
            // elsewhere decide what each code does.
            EventBus.getDefault().post(
                BaseEvent<String>(
                    1001
                )
            )
            finish()
            EventBus.getDefault().post(
                BaseEvent<String>(
                    100
                )
            )
        }

        override fun OnFail(code: Int, msg: String?) {

            // msg is asserted non-null. A message containing the repeated-wrong-password phrase
            // gets a non-cancelable dialog that suggests other login methods; any other message is
            // shown as a toast.
            if (msg!!.contains("账号或密码多次输入错误")) {
                val customDialog = CustomDialog(this@LoginPassword, false)
                customDialog.setContentMsg("账号或密码多次输入错误，\n请尝试其他登录方式")
                customDialog.setCancleable(false)
                customDialog.setPositiveButton("我知道了", View.OnClickListener {
                    customDialog.dismiss()
                })
                customDialog.show()
            } else {
                showToast(msg)
            }
            tipDialog!!.dismiss()
        }
    }


    override fun setViewClick() {
        right_text.setOnClickListener(this)
        img_close.setOnClickListener(this)
        login_text.setOnClickListener(this)
        forget_pwd.setOnClickListener(this)
        et_code.setOnClickListener(this)
        et_phone.setOnClickListener(this)
        img_pwd_close.setOnClickListener(this)

        // The password starts masked and the account as plain text; img_show toggles the password
        // mask afterwards.
        et_code.transformationMethod = PasswordTransformationMethod.getInstance()
        et_phone.transformationMethod = HideReturnsTransformationMethod.getInstance()

        /*控制密码是否显示*/
        img_show.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Checked shows the password in plain text and swaps the icon; unchecked masks it
                // again.
                img_show.setButtonDrawable(R.mipmap.check)
                et_code.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                img_show.setButtonDrawable(R.mipmap.close_check)
                et_code.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }


    /**
     * login_btn is not registered in setViewClick; switchLogin attaches and removes this listener
     * on it, so its branch only fires while the form is valid.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.login_text -> {
                finish()
            }
            R.id.right_text -> {
                // The register page opens through the ARouter weex route, with the page path
                // wrapped in a JSON params object.
                var json = JSONObject()
                json["url"] = "root:pages/register/register.js"
                ARouter.getInstance()
                    .build("/pages/weex").withSerializable(
                        "params",
                        json
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }
            R.id.login_btn -> {
                MobclickAgent.onEvent(
                    this@LoginPassword,
                    "LT_App_login_HM-passwordlogin_CK"
                )
                login()
            }
            R.id.forget_pwd -> {
                startActivityForResult(
                    Intent(this@LoginPassword, LoginForgetPassword::class.java),
                    1
                )
            }

            R.id.img_pwd_close -> {
                et_code.setText("")
            }

            R.id.img_close -> {
                et_phone.setText("")
            }
        }
    }

    /*登录*/
    private fun login() {

        // Without the agreement ticked, a dialog shows the terms links; accepting ticks the box
        // and calls login() again, which then passes this check, while refusing just closes the
        // dialog.
        if (!radio_check_login.isChecked) {
            val customDialog = CustomDialog(this)
            customDialog.setTitle("服务协议及隐私保护")
            initBottom("为了更好地保障您的合法权益，请您阅读并同意", customDialog.contentTv)
            customDialog.setCancleable(false)
            customDialog.setPositiveButton("同意", View.OnClickListener {
                radio_check_login.isChecked = true
                login()
                customDialog.dismiss()
            })

            customDialog.setNegativeButton("拒绝", View.OnClickListener {
                customDialog.dismiss()
            })

            customDialog.show()

            return

        }



        // RxHttp is tied to the activity lifecycle through addLifecycle before the request is
        // posted.
        var rx = RxHttp(this)
        this.addLifecycle(rx)

        val bsJson = JsonObject()
        // The password is AES-encrypted with Config.AESKEY and trimmed; the account is sent
        // exactly as typed.
        val password = AESCipher.aesEncryptString(
            et_code.text.toString(),
            Config.AESKEY
        )
        val encodedStr = password.trim()
        bsJson.addProperty("account", et_phone.text.toString())
        bsJson.addProperty("password", encodedStr)
        // The device serial comes from the stored geTuiCid value, defaulting to an empty string.
        bsJson.addProperty("loginDeviceSerial", SpUtil.Obtain("geTuiCid", "") as String)
        bsJson.addProperty("loginToken", "")
        bsJson.addProperty("clientPlatform", 2)
        /*IM ID*/
        try {
            bsJson.addProperty("clientId", ChatManagerHolder.gChatManager.clientId)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("IM clientId获取失败")
        }
        // Shown here and dismissed in both OnSuccess and OnFail.
        tipDialog!!.show()
        rx.postWithJson("loginAccountPasswordDirect", bsJson, result)

    }

    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer?.cancel()
        }
    }

    override fun getLayoutId() = R.layout.activity_password_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the status bar translucent with dark icons and clears the toolbar background so
        // the layout shows through.
        QMUIStatusBarHelper.translucent(this)
        toolbar.setBackgroundColor(0)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }


    override fun initViews() {
        setBack()
        right_text.visibility = View.VISIBLE
        right_text.text = "立即注册>"
        right_text.setTextColor(Color.parseColor("#888888"))
        // Elevation exists only from Lollipop on, so the toolbar shadow is removed only on those
        // versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.elevation = 0F
        }
        initBottom("我已阅读并同意", tip_tv)
        switchLogin()


        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("提交中...")
            .create()
        // Prefills the account that a previous successful login saved under findPassword.
        var account = SpUtil.Obtain(this, "findPassword", "").toString()
        if (account.isNotEmpty()) {
            et_phone.setText(account)
        }

    }

    /*控制登录框*/
    private fun switchLogin() {
        /*账号*/
        var accountRx = RxTextView.textChanges(et_phone)
        /*密码*/
        var passwordRx = RxTextView.textChanges(et_code)
        /*登录按钮状态*/

        Observable.combineLatest(accountRx, passwordRx,
            { account, password ->
                verifyMth(account.toString(), password.toString())
            }).subscribe {
            // combineLatest emits once both fields have emitted. The button is enabled only when
            // both fields are non-empty and the password is longer than 5 characters; for example,
            // 6 characters enables it and 5 leaves it dimmed.
            if (it) {
                //密码长度大于5位时登录按钮才可点击
                if (et_code.text!!.length > 5) {
                    login_btn.setOnTouchListener(this)
                    login_btn.setBackgroundResource(R.drawable.button_green)
                    login_btn.setOnClickListener(this)
                    return@subscribe
                }
            }
            // Every other case removes the touch and click listeners, so taps do nothing.
            login_btn.setOnTouchListener(null)
            login_btn.setBackgroundResource(R.drawable.button_green_slow)
            login_btn.setOnClickListener(null)
        }.addTo(compositeDisposable)

        //验证手机号输入
        accountRx.subscribe { charSequence ->
            if (charSequence.isNotEmpty()) {
                img_close.visibility = View.VISIBLE
            } else {
                img_close.visibility = View.GONE
            }

            // If the text contains a space, all whitespace is removed and the cursor is placed at
            // the first space's index. The setText call triggers this subscriber again, which then
            // finds no space. For example, "138 0013" becomes "1380013" with the cursor at 3.
            val k = et_phone.text.toString().indexOf(" ")
            if (k > -1) {
                et_phone.setText(et_phone.text.toString().replace(regex, ""))
                et_phone.setSelection(k)
            }

            // The focus listener is set again on every text change. With focus, the clear icon
            // follows whether the field has text; without focus it is hidden.
            et_phone.setOnFocusChangeListener { v, hasFocus ->
                if (v.hasFocus()) {
                    if (et_phone.text.isNullOrEmpty() || et_phone.length() == 0) {
                        img_close.visibility = View.GONE
                    } else {
                        img_close.visibility = View.VISIBLE
                    }
                } else {
                    img_close.visibility = View.GONE
                }
            }

        }.addTo(compositeDisposable)

        /*验证密码*/

        passwordRx.subscribe { charSequence ->
            if (charSequence.isNotEmpty()) {
                img_pwd_close.visibility = View.VISIBLE
            } else {
                img_pwd_close.visibility = View.GONE
            }

            // Same space stripping as the account field, applied to the password.
            val k = et_code.text.toString().indexOf(" ")
            if (k > -1) {
                et_code.setText(et_code.text.toString().replace(regex, ""))
                et_code.setSelection(k)
            }

            et_code.setOnFocusChangeListener { v, hasFocus ->
                if (v.hasFocus()) {
                    // Focusing the password field also hides the account field's clear icon.
                    img_close.visibility = View.GONE
                    if (et_code.text.isNullOrEmpty() || et_code.length() == 0) {
                        img_pwd_close.visibility = View.GONE
                    } else {
                        img_pwd_close.visibility = View.VISIBLE
                    }
                } else {
                    img_pwd_close.visibility = View.GONE
                }
            }
        }.addTo(compositeDisposable)
    }

    /*登录状态验证*/
    private fun verifyMth(account: String, password: String): Boolean {
        // Only checks for non-empty fields; the minimum password length is checked separately in
        // switchLogin.
        return account.isNotEmpty() && password.isNotEmpty()
    }

    /*回调*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Matches on resultCode 1, not requestCode. The returned userPhone extra replaces the
        // account field, and a missing extra clears it.
        when (resultCode) {
            1 -> {
                var info: Bundle? = data?.extras
                var strings = info?.getString("userPhone")

                et_phone.setText(strings)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    fun initBottom(content: String?, tv: TextView?) {


        // The span ranges use the lengths of the two bracketed titles, 10 and 6 characters
        // including the brackets; changing either title means changing those numbers too.
        var tip = content + "《律图用户服务协议》" + " " + "《隐私政策》"

        //颜色
        val ssb = SpannableStringBuilder(tip)
        val startIndex = tip.indexOf("《律图用户服务协议》")
        val startIndex2 = tip.indexOf("《隐私政策》")
        // Each span colors its title green without an underline and opens ShowWebInfo with the
        // matching Config URL.
        ssb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#11B790")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {

                startActivity(
                    Intent(
                        this@LoginPassword,
                        ShowWebInfo::class.java
                    ).putExtra("url", Config.USER_AGREEMENT)
                )
            }

        }, startIndex, startIndex + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        ssb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#11B790")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {

                startActivity(
                    Intent(
                        this@LoginPassword,
                        ShowWebInfo::class.java
                    ).putExtra("url", Config.LVTU_POLICY)
                )
            }

        }, startIndex2, startIndex2 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = ssb
        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        tv?.movementMethod = LinkMovementMethod.getInstance()
    }
}
