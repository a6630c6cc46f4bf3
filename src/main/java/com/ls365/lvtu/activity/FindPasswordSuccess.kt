/*
 * Success screen shown after a password is saved, displayed full screen with a transparent status
 * bar and toolbar. A three-second countdown labels the login button and closes the screen when it
 * ends. Tapping the button closes it at once, and onDestroy cancels the timer.
 */
package com.ls365.lvtu.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

/**
 * 保存密码成功页面
 */
class FindPasswordSuccess : BaseActivity() {
    private var tipDialog: QMUITipDialog? = null
    private var timer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_find_password_success
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QMUIStatusBarHelper.translucent(this)
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)
    }

    override fun initViews() {
        setBack()
        startTimer()
        fullScreen()
    }

    private fun startTimer() {
        // Counts down 3000 ms with a tick every second. Integer division sets the label, so 2999
        // ms remaining shows "2s".
        timer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<Button>(R.id.login_btn).setText("${millisUntilFinished / 1000}s去登录")
            }

            override fun onFinish() {
                // When the countdown ends the screen closes by itself, with the same effect as
                // pressing the button.
                finish()
            }
        }
        timer!!.start()
    }

    override fun setViewClick() {
        findViewById<Button>(R.id.login_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.login_btn ->{
                //跳转到登录
                finish()
            }
        }
    }

    private fun fullScreen() {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)
        // Hides the status and navigation bars and lets the layout extend underneath them.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        // 兼容刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams =
                window.attributes
            // From Android P on, content may draw into the display cutout area along the short
            // edges.
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }

        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the ticks and onFinish from running after the activity is destroyed.
        if (timer!=null){
            timer!!.cancel()
        }
    }
}
