/*
 * Drives a password-recovery screen: the user types a phone number, asks for an SMS code, then
 * submits the phone and code for the server to check. switchLogin wires RxBinding text streams
 * that turn the submit button and the get-code link on or off and toggle the clear icons.
 * getMsgCode posts SendSms and, on success, starts a 60-second CountDownTimer whose isTimerStart
 * flag blocks new code requests. checkoutVerifyCode posts the phone and code, saves the phone
 * under "findPassword" and routes to a weex page carrying both values. Both requests share
 * tipDialog, and onDestroy cancels the timer and dismisses the dialog.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jakewharton.rxbinding2.widget.RxTextView
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.dialog.ForbiddenDialog
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.StringUtils
import com.ls365.lvtu.utils.VerifyUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.activity_forget_password.*
import java.util.regex.Pattern

class LoginForgetPassword: BaseActivity() {

    /**
     * Each startTimer call creates a fresh timer, which onDestroy cancels.
     */
    private var timer: CountDownTimer? = null
    /**
     * Each tick sets this to true and onFinish sets it to false. While it is true, tv_getCode
     * clicks are ignored and phone-text changes do not recolour the link.
     */
    private var isTimerStart = false
    /**
     * A single loading dialog is shared by both requests, and every callback dismisses it on both
     * success and failure. It is built in initViews, and the requests dereference it with !!, so
     * initViews must run before any click.
     */
    private var tipDialog:QMUITipDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_password
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }
    override fun initViews() {
        setBack()
        switchLogin()
        fullScreen()
        setTitle("找回密码")

        tipDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("提交中...")
                .create()
    }

    override fun setViewClick(){

        find_btn.setOnClickListener(this)
        tv_getCode.setOnClickListener(this)
        img_close.setOnClickListener(this)
        code_close.setOnClickListener(this)
    }

    /**
     * find_btn only gets here while switchLogin's combined stream has attached the listener. The
     * non-empty checks below are a second guard.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.find_btn -> {
                if (et_phone.text.toString().length > 0 && et_code.text.toString().length>0) {
                    checkoutVerifyCode()
                }
            }
            R.id.img_close ->{  //手机号输入框右边的叉叉关闭button   清除输入框
                et_phone.setText("")
            }
            R.id.code_close ->{   //清除验证码
                et_code.setText("")
            }
            R.id.tv_getCode ->{ //获取验证码
                // setViewClick attaches this listener without conditions, so the phone format is
                // checked again here along with the countdown flag.
                if (!isTimerStart && VerifyUtils.verifyPhone(et_phone.text.toString())){
                    hideKeyboard()
                    getMsgCode()
                }
            }
        }
    }


    private fun checkoutVerifyCode(){
        tipDialog!!.show()
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        json.addProperty("mobilePhone", et_phone.text.toString())
        json.addProperty("verifyCode", et_code.text.toString())
        // The callback reads the text fields again rather than the values that were sent, so edits
        // made during the request change what is saved and forwarded.
        http.postWithJson("checkoutVerifyCode", json, object : HttpResult<JsonArray>() {
            override fun OnSuccess(t: JsonArray?, message: String?) {
                showToast("身份验证成功")
                tipDialog!!.dismiss()
                SpUtil.Save(this@LoginForgetPassword, "findPassword", et_phone.text.toString())

                var obj = JSONObject()
                obj["url"] = "root:pages/setPassword/index.js"

                var param = JSONObject()
                param["mobilePhone"] = et_phone.text.toString()
                param["verifyCode"] = et_code.text.toString()

                obj["params"] = param

                // The payload is the target url plus phone and code nested under "params", passed
                // as one Serializable extra to the route.
                val postcard = ARouter.getInstance().build("/pages/weex").withSerializable("params", obj)
                postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }

            override fun OnFail(code: Int, error: String?) {
                // Code 10003 opens ForbiddenDialog in place of a toast showing the server message.
                if (code == 10003) {
                    ForbiddenDialog(this@LoginForgetPassword).showDialog()
                }else{
                    showToast(error!!)
                }
                tipDialog!!.dismiss()
            }
        })
    }

    /**
     * RxBinding +Rxjava结合使用
     */
    private fun switchLogin() {
        // RxTextView.textChanges emits the current text on subscription, so every subscriber below
        // sets the initial view state right away.
        val ob1 = RxTextView.textChanges(et_phone)
        val ob3 = RxTextView.textChanges(et_code)

        //合并事件
        val obs = Observable.combineLatest(ob1, ob3,
                BiFunction<CharSequence, CharSequence, Boolean> { account, password -> this@LoginForgetPassword.verifyMth(account.toString(), password.toString()) })
        obs.subscribe{ aBoolean ->
            if (aBoolean!!) {
                find_btn.setOnTouchListener(this@LoginForgetPassword)
                find_btn.setBackgroundResource(R.drawable.button_green)
                find_btn.setOnClickListener(this@LoginForgetPassword)
            } else {
                find_btn.setOnTouchListener(null)
                find_btn.setBackgroundResource(R.drawable.button_green_slow)
                find_btn.setOnClickListener(null)
            }
        }.addTo(compositeDisposable)

        ob1.subscribe { charSequence ->
            if(charSequence.length > 0)
                img_close.visibility = View.VISIBLE
            else
                img_close.visibility = View.GONE

            // The focus listener is set again on each text emission. The icon shows only while the
            // field is focused and not empty, and hides on blur.
            et_phone.setOnFocusChangeListener { v, hasFocus ->
                if(v.hasFocus()){
                    if(et_phone.getText() != null && et_phone.length() != 0) {
                        img_close.visibility = View.VISIBLE
                    }else{
                        img_close.visibility = View.GONE
                    }
                }else{
                    img_close.visibility = View.GONE
                }
            }
        }.addTo(compositeDisposable)

        ob3.subscribe { charSequence ->
            if(charSequence.length > 0)
                code_close.visibility = View.VISIBLE
            else
                code_close.visibility = View.GONE

            // This mirrors the phone field's logic for the code field and its clear icon.
            et_code.setOnFocusChangeListener { v, hasFocus ->
                if(v.hasFocus()){
                    if(et_code.getText() != null && et_code.length() != 0) {
                        code_close.visibility = View.VISIBLE
                    }else{
                        code_close.visibility = View.GONE
                    }
                }else{
                    code_close.visibility = View.GONE
                }
            }
        }.addTo(compositeDisposable)

        // This is a second subscriber on the same phone stream. It is kept apart from the
        // clear-icon logic so the countdown check can return early.
        ob1.subscribe{ charSequence ->
            if(isTimerStart) {
                return@subscribe
            }
            // A valid number recolours tv_getCode and reattaches its click listener; otherwise it
            // greys the link and removes the listener.
            if(VerifyUtils.verifyPhone(charSequence.toString())){
                tv_getCode.setTextColor(Color.parseColor("#1AC095"))
                tv_getCode.setOnClickListener(this)
            }else{
                tv_getCode.setTextColor(Color.parseColor("#BBBBBB"))
                tv_getCode.setOnClickListener(null)
            }
        }.addTo(compositeDisposable)
    }

    fun getMsgCode() {
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        tipDialog!!.show()

        json.addProperty("tel", et_phone.text.toString())
        http.postWithJson("SendSms", json, object : HttpResult<String>() {
            override fun OnSuccess(t: String?, message: String?) {
                showToast("验证码已发送，请查看手机短信")
                tipDialog!!.dismiss()
                startTimer()
            }

            override fun OnFail(code: Int, error: String?) {
                if (code == 10003) {
                    ForbiddenDialog(this@LoginForgetPassword).showDialog()
                }else{
                    showToast(error!!)
                }
                tipDialog!!.dismiss()
            }
        })
    }

    private fun fullScreen(){
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        // The flags hide the status and navigation bars and lay content out behind them. The
        // window is transparent, so the toolbar is made transparent too.
        this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//刘海屏全屏显示FLAG
            val lp = this.window.attributes
            // On API 28 and above, content may extend into the display cutout on short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            this.window.attributes = lp
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0 全透明实现
            this.window.statusBarColor = Color.TRANSPARENT
        }
    }

    /*****************************
     * 验证用户名和密码，匹配即返回 true
     */
    private fun verifyMth(account: String, password: String): Boolean {
        //验证手机格式
        val phone = Pattern.compile("^1\\d{10}$")
        // The pattern needs exactly 11 digits starting with 1, so "1380000000" with 10 digits
        // fails. The code must then be exactly 4 characters, so "123" fails.
        val matcher = phone.matcher(account)
        return if (!matcher.matches()) {
            false
        } else password.length == 4 && !StringUtils.isBlank(password)
        //验证密码格式
    }

    //验证码获取倒计时
    private fun startTimer() {
        // The timer runs 60000 ms and ticks every 1000 ms. Integer division turns
        // millisUntilFinished into whole seconds, so the label counts down from about 59s.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                isTimerStart = true
                tv_getCode.setTextColor(Color.parseColor("#BBBBBB"))
                tv_getCode.text = "重新获取(" + millisUntilFinished / 1000 + "s)"
            }

            // Clearing the flag lets the next phone-text emission recolour tv_getCode and set its
            // listener again.
            override fun onFinish() {
                isTimerStart = false
                tv_getCode.setTextColor(Color.parseColor("#1AC095"))
                tv_getCode.setText("重新获取")
            }
        }
        timer!!.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from touching tv_getCode after the views are gone.
        timer?.cancel()
        tipDialog?.dismiss()
    }
}
