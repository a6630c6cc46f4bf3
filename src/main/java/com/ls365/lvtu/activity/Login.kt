/*
 * Runs the login screen, which offers two ways in: an SMS verification code or a one-key carrier
 * token. Both paths post to RxHttp with the shared result callback. The RxBinding streams set up
 * in switchLogin watch the phone and code fields and attach or remove the click listeners on the
 * login and get-code controls. onClick sends taps to login, getMsgCode or oneKeyLogin. On success,
 * result saves the returned LoginBean through SpUtil, UserCenterUtil and LoginUtil, opens Home or
 * the register-tip Weex page, and then finishes the activity. The isTimerStart flag, driven by
 * startTimer's countdown, stops repeat code requests.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.eeui.framework.extend.bean.PageBean
import app.eeui.framework.extend.module.utilcode.util.ToastUtils

import cn.brimetec.chat.kit.ChatManagerHolder

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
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
import com.ls365.lvtu.oneKeyConfig.AuthPageConfig
import com.ls365.lvtu.oneKeyConfig.BaseUIConfig
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.utils.LoginUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.StringUtils
import com.ls365.lvtu.utils.UserCenterUtil
import com.ls365.lvtu.utils.VerifyUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every request shows tipDialog and dismisses it again through the !! operator, so the dialog
 * built in initViews must exist before any request or callback runs.
 */
class Login : BaseActivity() {

    private var tipDialog: QMUITipDialog? = null
    /**
     * Read from the launching intent's "type" extra in initViews. Only the value 1 makes a
     * successful existing-user login open Home before the activity finishes.
     */
    private var type = 0
    /**
     * Set on each countdown tick and cleared in onFinish. While it is true, getMsgCode is not
     * called and the phone-text stream leaves tv_getCode untouched.
     */
    private var isTimerStart = false
    private var timer: CountDownTimer? = null
    /**
     * Set to 0 for SMS login and 1 for one-key login. Its only use is to choose which analytics
     * event result records when it opens Home.
     */
    private var typeLogin = 0
    private var clickTime: Long = 0
    /**
     * Reassigned on every oneKeyLogin call. closeOneKeyLogin uses it through safe calls, so
     * closing before a helper exists does nothing.
     */
    private var mPhoneNumberAuthHelper: UMVerifyHelper? = null
    private var mUIConfig: AuthPageConfig? = null
    /**
     * Reset to false at the start of oneKeyLogin and set when the token callback reports code
     * "600001". It decides whether a failed token parse shows a toast.
     */
    private var isShowOneKeyLoginDialog = false

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun setViewClick() {
        this.findViewById<TextView>(R.id.right_text).setOnClickListener(this)
        this.findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener(this)
        this.findViewById<AppCompatTextView>(R.id.tv_getCode).setOnClickListener(this)
        this.findViewById<Button>(R.id.login_onekey).setOnClickListener(this)
        this.findViewById<TextView>(R.id.login_text).setOnClickListener(this)
    }

    /**
     * oneKeyLogin runs right away here, so the carrier auth page can come up before the user taps
     * anything. The status bar is made translucent with dark icons to match the transparent
     * toolbar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
        //设置沉浸式，半透明
        //设置toobar背景透明
        toolbar.setBackgroundColor(Color.alpha(0))
        QMUIStatusBarHelper.setStatusBarLightMode(this)//设置白底黑字
        oneKeyLogin()
    }

    /**
     * Sets up the toolbar's right text as the register link, the agreement line, the validation
     * streams and the loading dialog. It also prefills the phone field from the "loginPhone"
     * preference.
     */
    override fun initViews() {
        setBack()
        fullScreen()
        var intent = intent
        type = intent.getIntExtra("type", 0)
        this.findViewById<TextView>(R.id.right_text).visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.right_text).text = "立即注册>"
        this.findViewById<TextView>(R.id.right_text).setTextColor(Color.parseColor("#888888"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.elevation = 0F

        }


        val textStr1 = "我已阅读并同意"


        initBottom(textStr1, tip_tv)

        switchLogin();

        tipDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(
                        "提交中..."
                ).create()
        // result writes "loginPhone" after each successful login, so a returning user sees the
        // last number used. With nothing saved, the field is left as it is.
        var mobilePhone =
            SpUtil.Obtain(this@Login, "loginPhone", "").toString()
        if(!mobilePhone.isNullOrEmpty()){
            et_phone.setText(mobilePhone)
        }

    }

    /**
     * Lays the content behind the status and navigation bars and hides the navigation bar. On API
     * 28 and later the window also extends into the short-edge display cutout.
     */
    private fun fullScreen() {
        //toobar背景透明
        toolbar.setBackgroundColor(Color.alpha(0));
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT;
        }
    }

    /**
     * Builds three subscriptions on the phone and code text streams, each added to
     * compositeDisposable. The first gates the login button, the second manages the clear icon,
     * and the third gates the get-code text.
     */
    private fun switchLogin() {
        val rx1 = RxTextView.textChanges(et_phone) //手机号
        val rx2 = RxTextView.textChanges(et_code)//验证码
        // RxBinding emits each field's current text on subscribe, so combineLatest produces a
        // first value at once and the button state is correct from the start. For example,
        // "13912345678" with "0427" yields true, while "13912345678" with "042" yields false.
        val rx3 = Observable.combineLatest(rx1, rx2, BiFunction<CharSequence, CharSequence, Boolean> { t1, t2 -> verifyMth(t1.toString(), t2.toString()) })
        // The button is gated by attaching or removing its touch and click listeners rather than
        // by setEnabled. With the listeners set to null, taps on login_btn do nothing, and the
        // background switches to the dimmed drawable.
        rx3.subscribe { t ->
            if (t) {
                login_btn.setOnTouchListener(this)
                login_btn.setBackgroundResource(R.drawable.button_green)
                login_btn.setOnClickListener(this)
            } else {
                login_btn.setOnTouchListener(null)
                login_btn.setBackgroundResource(R.drawable.button_green_slow)
                login_btn.setOnClickListener(null)
            }
        }.addTo(compositeDisposable)
        // Shows the clear icon whenever the phone text is non-empty. Each emission installs a new
        // focus listener, which replaces the previous one.
        rx1.subscribe({ t ->
            if (t.length > 0) {
                img_close.visibility = View.VISIBLE
            } else {
                img_close.visibility = View.GONE
            }

            // Losing focus always hides the clear icon. Gaining focus shows it only when the field
            // holds text.
            et_phone.setOnFocusChangeListener { v, hasFocus ->
                if (v.hasFocus()) {
                    if (et_phone?.text == null || et_phone?.text?.length == 0 || et_phone?.length() == 0) {
                        img_close.visibility = View.GONE
                    } else {
                        img_close.visibility = View.VISIBLE

                    }
                } else {
                    img_close.visibility = View.GONE
                }
            }
        }).addTo(compositeDisposable)
        //获取验证码

        rx1.subscribe { t ->
            if (isTimerStart) return@subscribe
            // The early return above keeps the countdown's grey label from being recoloured
            // mid-count. Outside a countdown, only a phone number that VerifyUtils accepts makes
            // the get-code text tappable.
            if (VerifyUtils.verifyPhone(t.toString())) {
                tv_getCode.setTextColor(Color.parseColor("#1AC095"))
                tv_getCode.setOnClickListener(this)
            } else {
                tv_getCode.setTextColor(Color.parseColor("#BBBBBB"))
                tv_getCode.setOnClickListener(null)
            }
        }.addTo(compositeDisposable)
    }

    override fun onClick(v: View?) {
        // v!! throws if a null view is passed. Any id not listed falls through to the empty else
        // branch.
        when (v!!.id) {

            R.id.img_close -> {//清空手机号
                et_phone.setText("")
            }
            //注册
            R.id.right_text -> {
                // Opens the Weex register page through ARouter, passing the page url inside a
                // serializable JSONObject under "params".
                var json = JSONObject()
                json["url"] = "root:pages/register/register.js"
                ARouter.getInstance().build("/pages/weex")
                    .withSerializable("params", json)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            }
            // Sending a code requires the agreement checkbox. If it is unchecked, a non-cancelable
            // dialog is shown; tapping "同意" ticks the box, sets typeLogin to 0 and sends the code,
            // unless a countdown is already running.
            R.id.tv_getCode -> {//获取验证码
                val checked = radio_check_login.isChecked
                if (!checked) {
                    val customDialog = CustomDialog(this)
                    customDialog.setTitle("服务协议及隐私保护")
                    val textStr =
                        "为了更好地保障您的合法权益，请您阅读并同意"
                    initBottom(textStr, customDialog.contentTv)
                    customDialog.setCancleable(false)
                    customDialog.setPositiveButton("同意") { v1 ->
                        radio_check_login.isChecked = true
                        typeLogin = 0
                        if (!isTimerStart) {
                            getMsgCode()
                        }
                        customDialog.dismiss()
                    }
                    customDialog.setNegativeButton("拒绝") { v1 -> customDialog.dismiss() }
                    customDialog.show()
                } else {
                    if (!isTimerStart) {
                        getMsgCode()
                    }
                }
            }
            //登录按钮
            R.id.login_btn -> {
                // Records the analytics event before login. Note that login may still stop at the
                // agreement dialog.
                MobclickAgent.onEvent(this, "LT_App_login_HM-Phonelogin_CK");
                typeLogin = 0
                login()

            }
            //密码登录
            R.id.login_text -> {
                val intent = Intent(this, LoginPassword::class.java)
                startActivity(intent)
            }

            R.id.login_onekey -> {//一键登录
                MobclickAgent.onEvent(this, "LT_App_login_HM-BJYJlogin_CK");

                // Running oneKeyLogin again rebuilds the helper and its UI config and requests a
                // fresh token.
                typeLogin = 1
                oneKeyLogin()
            }
            else -> {
            }
        }
    }
    /**
     * This callback is shared by login and loginDirect. On success it clears
     * WebHttpWeex.isOpenLogin, saves the profile fields to preferences and caches the bean as
     * JSON. It then opens either Home or the register-tip page and finishes the activity.
     */
    var result: HttpResult<LoginBean> = object : HttpResult<LoginBean>() {
        override fun OnSuccess(
            bean: LoginBean?,
            msg: String?
        ) {
            WebHttpWeex.isOpenLogin = false;
            SpUtil.Save(this@Login, "loginToken", bean?.loginToken)
            SpUtil.Save(this@Login, "userName", bean?.userName)
            SpUtil.Save(this@Login, "headUrl", bean?.headUrl)
            SpUtil.Save(this@Login, "carIdStatus", bean?.carIdStatus)
            SpUtil.Save(this@Login, "totalScore", bean?.totalScore)
            SpUtil.Save(this@Login, "regionName", bean?.regionName)
            SpUtil.Save(this@Login, "firstThreeSpecialty", bean?.firstThreeSpecialty.toString())
            SpUtil.Save(this@Login, "appOldVersion", 142)
            var mobilePhone = bean?.mobilePhone
            // When the server returns no phone number, the text in et_phone is used instead. After
            // a one-key login this is whatever the field happens to hold.
            if (mobilePhone == null) {
                mobilePhone = this@Login.findViewById<AppCompatEditText>(R.id.et_phone).text.toString()
            }
            bean?.mobilePhone = mobilePhone
            val jsonString = JSONObject.toJSONString(bean)
            UserCenterUtil.setCaches(this@Login, jsonString)
            // Runs on GlobalScope, outside the activity lifecycle. The saves and push-binding
            // check below can therefore finish after finish() has been called further down.
            GlobalScope.launch {
                LoginUtil.saveLoginBean(this@Login, bean)

                LoginUtil.checkBindPush(this@Login)
                bean?.mobilePhone = mobilePhone
                SpUtil.Save(this@Login, "mobilePhone", mobilePhone)
                SpUtil.Save(this@Login, "loginPhone", mobilePhone)
            }
            this@Login.tipDialog!!.dismiss()
             // This branch needs a non-null bean with isRegister false. A null bean, or isRegister
             // true, goes to the register-tip page instead. BaseEvent(1001) is posted whether or
             // not Home was opened.
             if(bean!=null&&!bean.isRegister) {
              
                if (type == 1) {
                    if(typeLogin==0){
                        MobclickAgent.onEvent(this@Login, "LT_App_login_HM-Phonelogin_VI");
                    }else if(typeLogin==1){
                        MobclickAgent.onEvent(this@Login, "LT_App_login_HM-BJYJlogin_VI");
                    }
                    this@Login.startActivity(
                        Intent(
                            this@Login,
                            Home::class.java
                        )
                    )
                }
                EventBus.getDefault()
                    .post(
                        BaseEvent(
                            1001
                        )
                    )
            } else {
                // The register-tip page gets the "pan" soft-input mode and receives the phone
                // number and the text in et_code as its params.
                var json = JSONObject()
                var pageBean = PageBean()
                pageBean.softInputMode = "pan"
                json["url"] = "root:pages/register/register-tip.js"
                json["pageSetting"] = JSON.toJSONString(pageBean)

                json["params"] = JSONObject().apply {
                    put("mobilePhone", mobilePhone)
                    put("verifyCode", et_code.text.toString())
                }
                ARouter.getInstance()
                    .build("/pages/weex")
                    .withSerializable("params", json)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            }
            // Reached in both branches, so a successful login always closes this screen.
            this@Login.finish()
        }

        // Shows the server message and hides the loading dialog. The activity stays open so the
        // user can try again.
        override fun OnFail(errorCode: Int, errorMsg: String?) {
            this@Login.showToast(errorMsg!!)
            this@Login.tipDialog!!.dismiss()
        }
    }



    /**
     * Asks the carrier SDK for a login token with a 5000 ms timeout. The listener below turns the
     * token result into a loginDirect call or a closed auth page.
     */
    private fun oneKeyLogin() {
        isShowOneKeyLoginDialog = false
        var mTokenListener: UMTokenResultListener = object :
            UMTokenResultListener {
            override fun onTokenSuccess(s: String) {
                try {
                    var mTokenRet = UMTokenRet.fromJson(s)
                    // Code "600001" only sets the flag. Code "600000" closes the auth page and
                    // sends the token to loginDirect. Any other code in a success callback does
                    // nothing here.
                    if ("600001" == mTokenRet.getCode()) {
                        isShowOneKeyLoginDialog = true
                    }
                    if ("600000" == mTokenRet.getCode()) {
                        closeOneKeyLogin()
                        val token = mTokenRet.token
                        loginDirect(token)
                    }

                }catch (e:Exception){
                    // Reached when parsing or loginDirect throws. A toast appears only if code
                    // "600001" was seen earlier, and the auth page is closed in every case.
                    e.printStackTrace()
                    if (isShowOneKeyLoginDialog) {
                        ToastUtils.showShort("一键登录失败，请使用其他登录方式")
                    }
                    closeOneKeyLogin()
                }
            }

            // A failed token request always closes the auth page. No message is shown, because the
            // branch above is empty.
            override fun onTokenFailed(s: String) {
                if (isShowOneKeyLoginDialog) {
                }
                closeOneKeyLogin()
            }
        }
        // BaseUIConfig.init receives the helper obtained with the activity context. The field is
        // then reassigned from getInstance with the application context and the same listener,
        // before configAuthPage and getLoginToken run.
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(this, mTokenListener)
        mPhoneNumberAuthHelper?.setAuthSDKInfo("YOUR_UMVERIFY_AUTH_SDK_INFO")
        mUIConfig = BaseUIConfig.init(this, mPhoneNumberAuthHelper)
        mPhoneNumberAuthHelper =
            UMVerifyHelper.getInstance(this.applicationContext, mTokenListener)
        mUIConfig?.configAuthPage()
        mPhoneNumberAuthHelper?.getLoginToken(this, 5000)

    }

    /**
     * Sends the carrier token together with the stored push id. If reading the IM client id
     * throws, a toast is shown and the request goes out without clientId.
     */
    private fun loginDirect(token: String?) {
        var http = RxHttp(this)
        addLifecycle(http)

        var jsonObject = JsonObject()
        jsonObject.addProperty("mobilePhoneToken", token)
        var geTuiCid: String = SpUtil.Obtain("geTuiCid", "") as String
        jsonObject.addProperty("loginDeviceSerial", geTuiCid)
        try{
            jsonObject.addProperty("clientId", ChatManagerHolder.gChatManager.getClientId())
        }catch (e:Exception){
            e.printStackTrace()
            ToastUtils.showLong("IM clientId获取失败")
        }
        tipDialog!!.show()
        http.postWithJson("loginDirect", jsonObject, result)
    }

    /**
     * Hides the SDK loading indicator, releases the UI config and quits the auth page, in that
     * order. Every call is null-safe.
     */
    private fun closeOneKeyLogin() {
        mPhoneNumberAuthHelper?.hideLoginLoading()
        mUIConfig?.release()
        mPhoneNumberAuthHelper?.quitLoginPage()
    }

    /**
     * If the agreement box is unchecked, tapping "同意" ticks it and calls login again, which then
     * takes the request branch. Otherwise it posts the phone, the code under "vertifyCode", the
     * push id, an empty loginToken and clientPlatform 2.
     */
    private fun login() {
        val checked = radio_check_login.isChecked
        if (!checked) {
            val customDialog = CustomDialog(this)
            customDialog.setTitle("服务协议及隐私保护")
            val textStr =
                "为了更好地保障您的合法权益，请您阅读并同意"
            initBottom(textStr, customDialog.contentTv)
            customDialog.setCancleable(false)
            customDialog.setPositiveButton("同意") { v ->
                radio_check_login.isChecked = true
                typeLogin = 0
                login()
                customDialog.dismiss()
            }
            customDialog.setNegativeButton("拒绝") { v -> customDialog.dismiss() }
            customDialog.show()
        } else {
            val http = RxHttp(this)
            addLifecycle(http)

            val jsonObject = JsonObject()
            jsonObject.addProperty("mobilePhone", et_phone.text.toString())
            jsonObject.addProperty("vertifyCode", et_code.text.toString())
            val geTuiCid = SpUtil.Obtain("geTuiCid", "") as String
            jsonObject.addProperty("loginDeviceSerial", geTuiCid)
            jsonObject.addProperty("loginToken", "")
            jsonObject.addProperty("clientPlatform", 2)
            try{
                jsonObject.addProperty("clientId", ChatManagerHolder.gChatManager.getClientId())
            }catch (e:Exception){
                e.printStackTrace()
                ToastUtils.showLong("IM clientId获取失败")
            }

            tipDialog!!.show()
            http.postWithJson("login", jsonObject, result)
        }

    }

    /**
     * Shows the loading dialog, then posts "sendMsg" with type 41. On success it shows the
     * server's message and starts the 60-second countdown. On failure there is no countdown, so
     * the user can tap again immediately.
     */
    private fun getMsgCode() {
        val http = RxHttp(this)
        addLifecycle(http)

        val jsonObject = JsonObject()
        tipDialog!!.show()
        jsonObject.addProperty("mobilePhone", et_phone.text.toString())
        jsonObject.addProperty("type", 41)
        http.postWithJson("sendMsg", jsonObject, object : HttpResult<String>() {
            override fun OnSuccess(bean: String?, msg: String?) {
                this@Login.showToast(msg!!)
                this@Login.tipDialog!!.dismiss()
                this@Login.startTimer()
            }

            override fun OnFail(errorCode: Int, errorMsg: String?) {
                this@Login.showToast(errorMsg!!)
                this@Login.tipDialog!!.dismiss()
            }
        })
    }


    /**
     * Called on the main thread. A BaseEvent with state 100 closes this screen, and any other
     * state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stateEvent(bean: BaseEvent) {
        if (bean.state == 100) {
            finish()
        }
    }


    /**
     * Cancelling the timer stops onTick and onFinish from touching tv_getCode after the views are
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        //销毁定时器
        if (timer != null) timer!!.cancel()
    }

    //电话、验证码验证
    private fun verifyMth(s1: String, s2: String): Boolean {
        // The phone must be "1" followed by exactly ten digits, eleven in total. For example,
        // "13912345678" passes and "1391234567" fails. The code must be exactly four characters
        // long and not blank according to StringUtils.isBlank.
        val sp = Pattern.compile("^1\\d{10}$")
        if (!sp.matcher(s1).matches()) { //手机号
            return false
        }
        return if (s2.length == 4 && !StringUtils.isBlank(s2)) { //验证码
            true
        } else false
    }

    //验证码倒计时
    private fun startTimer() {
        // Counts down 60000 ms in 1000 ms ticks. The label shows whole seconds by integer
        // division, so 45300 ms reads "45s后重新获取". isTimerStart becomes true only on the first
        // tick, not when start is called.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isTimerStart = true
                tv_getCode.setTextColor(Color.parseColor("#BBBBBB"))
                tv_getCode.text = "${millisUntilFinished / 1000}s后重新获取"
            }

            override fun onFinish() {
                isTimerStart = false
                tv_getCode.setTextColor(Color.parseColor("#1AC095"))
                tv_getCode.text = "重新获取"
            }
        }
        timer!!.start()
    }

    /**
     * Adds both agreement titles after str and makes each title a green, non-underlined link. The
     * links open ShowWebInfo with Config.USER_AGREEMENT or Config.LVTU_POLICY. This is used for
     * the bottom tip and for the agreement dialog body.
     */
    fun initBottom(str: String, tv: TextView?) {
        val textStr1 = str + "《律图用户服务协议》 《隐私政策》"
        val builder = SpannableStringBuilder(textStr1)
        // indexOf finds the first occurrence, so if str already contained a title, the span would
        // land on that copy. Each span covers exactly its title's length.
        val start1 = textStr1.indexOf("《律图用户服务协议》")
        val start2 = textStr1.indexOf("《隐私政策》")
        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#11B790")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                startActivity(
                    Intent(this@Login, ShowWebInfo::class.java).putExtra(
                        "url",
                        Config.USER_AGREEMENT
                    )
                )
            }
        }, start1, start1 + "《律图用户服务协议》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#11B790")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                startActivity(
                    Intent(this@Login, ShowWebInfo::class.java).putExtra(
                        "url",
                        Config.LVTU_POLICY
                    )
                )
            }
        }, start2, start2 + "《隐私政策》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // With a null tv nothing is set. LinkMovementMethod is what lets the ClickableSpans
        // receive taps.
        tv?.text = builder
        tv?.movementMethod = LinkMovementMethod.getInstance()
    }

}
