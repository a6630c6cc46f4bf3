/*
 * Shows a full-width dialog with a red-envelope cover. Tapping the cover starts a 500 ms Y-axis
 * flip and a coupon request at the same time. The network callbacks only write loadedTaskState and
 * redPaperDialogBean. The flip's end listener reads that state and then does one of three things:
 * flips again while waiting, shows a toast, or swaps the cover for a success or failure result
 * panel. The close button and Back set the state to -2, so late callbacks and animation ends do
 * nothing.
 */
package com.ls365.lvtu.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.Home
import com.ls365.lvtu.bean.RedPaperDialogBean
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.ToastUtil
import com.umeng.analytics.MobclickAgent

/**
 * countTime is an absolute epoch time in milliseconds, compared against System.currentTimeMillis()
 * to drive the countdown. isFail shows the sold-out panel at creation, with no tap, animation or
 * request.
 */
class RedEnvelopesDialog(context: Context, private var countTime: Long = 0, private var isFail: Boolean = false) :
    Dialog(context, R.style.dialog_full) {
    /**
     * This is the only link between the request callbacks and the animation listener. Each tap
     * resets it to 0. Once it is -2, both callbacks and the end listener return early, so it never
     * leaves -2.
     */
    private var loadedTaskState = 0//-2已关闭；-1请求失败；0等待数据；1数据加载成功；2重复领取；3领取失败
    /**
     * This is null both before any reply and when the server succeeds with no body. In state 1,
     * null is shown as the sold-out panel.
     */
    private var redPaperDialogBean: RedPaperDialogBean? = null
    private var rootView: View? = null
    /**
     * Close and Back cancel this timer. Each call to countDown assigns a new timer here.
     */
    var timer: CountDownTimer? = null
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = inflater.inflate(R.layout.dialog_red_paper, null)
        setContentView(rootView!!)
        setCancelable(true)
        // The Back key can still cancel the dialog, and onBackPressed below does its own teardown.
        setCanceledOnTouchOutside(false)
        initViews()
    }

    override fun show() {
        val dialogWindow: Window? = window
        // Window attributes are set before super.show(), so the dialog opens at full screen width.
        // The 100 px top padding on the decor view pushes the content down.
        if (dialogWindow != null) {
            dialogWindow.decorView.setPadding(0, 100, 0, 0)
            // 设置背景是一个纯色的view，并且填满整个屏幕
            dialogWindow.decorView.setBackgroundColor(Color.WHITE)
            val lp = dialogWindow.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.horizontalMargin = 0f
            dialogWindow.attributes = lp
            // The minimum width is set to the screen width in pixels, alongside MATCH_PARENT, so
            // the decor view cannot shrink narrower than the display.
            dialogWindow.decorView.minimumWidth =
                context.resources.displayMetrics.widthPixels
            // This replaces the white set above, so the window background ends up transparent.
            dialogWindow.decorView.setBackgroundColor(Color.TRANSPARENT)
        }
        super.show()
        // This analytics event fires on every show, before any tap.
        MobclickAgent.onEvent(context, "LT_APP-LT_APP-ls_HM_KHBAO_VI")
    }

    private fun initViews() {
        // One full turn runs for 500 ms with a linear interpolator. Restarting it while the state
        // is 0 therefore looks like one continuous spin until a reply arrives.
        val animator =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.redEnveloper_cover), "rotationY", 0f, 360f)
        animator.duration = 500
        animator.interpolator = LinearInterpolator()

        // A large camera distance stops the rotating image from looking stretched toward the
        // viewer. Scaling by density keeps the effect alike across screens: density 3 gives 48000.
        val scale = context.resources.displayMetrics.density * 16000
        findViewById<ImageView>(R.id.redEnveloper_cover).cameraDistance = scale
        findViewById<ImageView>(R.id.redEnveloper_cover).cameraDistance = scale
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // animator.cancel() in the close handler also delivers onAnimationEnd, so this
                // guard keeps a dismissed dialog from touching its views.
                if (loadedTaskState == -2) return
                when (loadedTaskState) {
                    -1 -> {
                        ToastUtil.setToast(context, "请求错误，请重试")
                    }
                    // No reply has arrived yet, so the flip runs again. The spin goes on for as
                    // long as the request is pending.
                    0 -> {

                        //启动动画
                        animator.start()
                    }
                    1 -> {
                        // The claim time is saved under the same key that the close button writes.
                        SpUtil.Save("CouponTime", System.currentTimeMillis())
                        // A success reply without data is shown with the same sold-out texts as
                        // the isFail path.
                        if (redPaperDialogBean == null) {
                            findViewById<ImageView>(R.id.redEnveloper_cover).visibility = View.INVISIBLE
                            findViewById<RelativeLayout>(R.id.redEnveloper_result).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.redEnveloper_result_success).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.redEnveloper_result_fail).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.redEnveloper_result_fail_title).text = "哎呀~您来晚了"
                            findViewById<TextView>(R.id.redEnveloper_result_fail_note).text = "红包已抢完"
                            MobclickAgent.onEvent(context, "LT_APP-ls_HM_LQSBHB_VI")
                        } else {
                            findViewById<ImageView>(R.id.redEnveloper_cover).visibility = View.INVISIBLE
                            findViewById<RelativeLayout>(R.id.redEnveloper_result).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.redEnveloper_result_success).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.redEnveloper_result_fail).visibility = View.GONE
                            findViewById<TextView>(R.id.redEnveloper_notice).text =
                                redPaperDialogBean?.useInfo
                            findViewById<TextView>(R.id.redEnveloper_date).text =
                                "使用有效期：${DateUtil.longToString(redPaperDialogBean!!.useStartTime, "yyyy.MM.dd")}-${DateUtil.longToString(
                                    redPaperDialogBean!!.useEndTime,
                                    "yyyy.MM.dd"
                                )}"
                            // For couponType 1 or 2, couponValue is divided by 100 and shown in 元
                            // (2000 gives "20"). Any other type is divided by 10 and shown as 折
                            // with one decimal (85 gives "8.5"). If anything here throws, a toast
                            // is shown while the rest of the panel stays visible.
                            try {
                                if (redPaperDialogBean?.couponType == 1 || redPaperDialogBean?.couponType == 2) {
                                    findViewById<TextView>(R.id.redEnveloper_result_amt).text =
                                        (redPaperDialogBean!!.couponValue / 100).toString()
                                    findViewById<TextView>(R.id.redEnveloper_result_unit).text = "元"
                                } else {
                                    findViewById<TextView>(R.id.redEnveloper_result_amt).text =
                                        String.format("%.1f", redPaperDialogBean!!.couponValue / 10f)
                                    findViewById<TextView>(R.id.redEnveloper_result_unit).text = "折"
                                }
                            } catch (e: Exception) {
                                ToastUtil.setToast(context, "数据错误，请重试")
                            }
                            MobclickAgent.onEvent(context, "LT_APP-ls_HM_LQCKHB_VI")
                        }
                        val currentTime = System.currentTimeMillis()
                        // The countdown appears only for a future countTime less than 99 hours
                        // away (356,400,000 ms), because the hours have just two digit views. If
                        // countTime is 2 hours ahead, countDown receives 7,200,000.
                        if (countTime > currentTime && countTime - currentTime < 99 * 60 * 60 * 1000) {
                            findViewById<LinearLayout>(R.id.redEnveloper_countDownView).visibility = View.VISIBLE
                            countDown(countTime - currentTime)
                        } else {
                            findViewById<LinearLayout>(R.id.redEnveloper_countDownView).visibility =
                                View.INVISIBLE
                        }
                    }
                    // Server code 2 lands here, meaning the envelope was already claimed. No
                    // coupon data is shown, only the failure title and the countdown check.
                    2 -> {
                        findViewById<ImageView>(R.id.redEnveloper_cover).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.redEnveloper_result).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.redEnveloper_result_success).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.redEnveloper_result_fail).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.redEnveloper_result_fail_title).text = "已经领取过了"
                        findViewById<TextView>(R.id.redEnveloper_result_fail_note).text = ""

                        val currentTime = System.currentTimeMillis()
                        if (countTime > currentTime && countTime - currentTime < 99 * 60 * 60 * 1000) {
                            findViewById<LinearLayout>(R.id.redEnveloper_countDownView).visibility = View.VISIBLE
                            countDown(countTime - currentTime)
                        } else {
                            findViewById<LinearLayout>(R.id.redEnveloper_countDownView).visibility =
                                View.INVISIBLE
                        }
                        MobclickAgent.onEvent(context, "LT_APP-ls_HM_YLQHB_VI")
                    }
                    // Server code 1 lands here as a plain claim failure. It uses the same panel
                    // and countdown logic as state 2, with its own analytics event.
                    3 -> {
                        findViewById<ImageView>(R.id.redEnveloper_cover).visibility = View.INVISIBLE
                        findViewById<RelativeLayout>(R.id.redEnveloper_result).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.redEnveloper_result_success).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.redEnveloper_result_fail).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.redEnveloper_result_fail_title).text = "领取失败"
                        findViewById<TextView>(R.id.redEnveloper_result_fail_note).text = ""

                        val currentTime = System.currentTimeMillis()
                        if (countTime > currentTime && countTime - currentTime < 99 * 60 * 60 * 1000) {
                            findViewById<LinearLayout>(R.id.redEnveloper_countDownView).visibility = View.VISIBLE
                            countDown(countTime - currentTime)
                        } else {
                            findViewById<LinearLayout>(R.id.redEnveloper_countDownView).visibility =
                                View.INVISIBLE
                        }

                        MobclickAgent.onEvent(context, "LT_APP-ls_HM_LQSBHB_VI")
                    }
                }
            }
        })

        // The animation and the request start together. The reply usually comes after the first
        // 500 ms turn ends with the state still 0, so the spin loops at least once.
        findViewById<ImageView>(R.id.redEnveloper_cover).setOnClickListener {
            animator.start()
            getRedPaperTask()
            MobclickAgent.onEvent(context, "LT_APP-ls_HM_KHBAO_CK")
        }
        // Setting -2 before dismiss() matters: the cancel above fires onAnimationEnd, and any
        // reply still in flight will also see -2 and be ignored.
        findViewById<ImageView>(R.id.redEnveloper_close).setOnClickListener {
            MobclickAgent.onEvent(context, "LT_APP-ls_HM_CLOSEHBAO_CK")
            SpUtil.Save("CouponTime", System.currentTimeMillis())
            Home.isDialogShowing = false
            timer?.cancel()
            animator.cancel()
            loadedTaskState = -2
            dismiss()
        }

        // This path never starts the flip or the request. The cover is hidden before any tap is
        // possible, so the result panel shows straight away.
        if (isFail) {
            findViewById<ImageView>(R.id.redEnveloper_cover).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.redEnveloper_result).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.redEnveloper_result_success).visibility = View.GONE
            findViewById<LinearLayout>(R.id.redEnveloper_result_fail).visibility = View.VISIBLE
            findViewById<TextView>(R.id.redEnveloper_result_fail_title).text = "哎呀~您来晚了"
            findViewById<TextView>(R.id.redEnveloper_result_fail_note).text = "红包已抢完"

            val currentTime = System.currentTimeMillis()
            if (countTime > currentTime && countTime - currentTime < 99 * 60 * 60 * 1000) {
                findViewById<LinearLayout>(R.id.redEnveloper_countDownView).visibility = View.VISIBLE
                countDown(countTime - currentTime)
            } else {
                findViewById<LinearLayout>(R.id.redEnveloper_countDownView).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * This mirrors the close button but does not save CouponTime or cancel the animator. A flip
     * that later ends still stops at the -2 guard.
     */
    override fun onBackPressed() {
        loadedTaskState = -2
        Home.isDialogShowing = false
        super.onBackPressed()
        timer?.cancel()
    }

    /**
     * The timer ticks every 1000 ms. It splits the remaining seconds into hours, minutes and
     * seconds, and writes each as a tens digit and a units digit. For example, 3,725,000 ms gives
     * t = 3725, shown as 01:02:05.
     */
    private fun countDown(time: Long) {
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {    //毫秒为单位
                val t = millisUntilFinished / 1000
                val hour = (t / 3600).toInt()
                val minute = ((t / 60) % 60).toInt()
                val second = (t % 60).toInt()
                if (hour > 9) {
                    findViewById<TextView>(R.id.redEnveloper_countDown_hour1).text = (hour / 10).toString()
                    findViewById<TextView>(R.id.redEnveloper_countDown_hour2).text = (hour % 10).toString()
                } else {
                    findViewById<TextView>(R.id.redEnveloper_countDown_hour1).text = "0"
                    findViewById<TextView>(R.id.redEnveloper_countDown_hour2).text = hour.toString()
                }
                if (minute > 9) {
                    findViewById<TextView>(R.id.redEnveloper_countDown_minute1).text = (minute / 10).toString()
                    findViewById<TextView>(R.id.redEnveloper_countDown_minute2).text = (minute % 10).toString()
                } else {
                    findViewById<TextView>(R.id.redEnveloper_countDown_minute1).text = "0"
                    findViewById<TextView>(R.id.redEnveloper_countDown_minute2).text = minute.toString()
                }
                if (second > 9) {
                    findViewById<TextView>(R.id.redEnveloper_countDown_second1).text = (second / 10).toString()
                    findViewById<TextView>(R.id.redEnveloper_countDown_second2).text = (second % 10).toString()
                } else {
                    findViewById<TextView>(R.id.redEnveloper_countDown_second1).text = "0"
                    findViewById<TextView>(R.id.redEnveloper_countDown_second2).text = second.toString()
                }
            }

            // When the countdown ends, the result panel hides and the cover returns, so the user
            // can tap for a new request.
            override fun onFinish() {
                findViewById<ImageView>(R.id.redEnveloper_cover).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.redEnveloper_result).visibility = View.INVISIBLE
                timer?.cancel()
            }
        }.start()
    }

    /**
     * The state and the bean are cleared before each request so an earlier attempt's outcome
     * cannot be read by the next animation end.
     */
    private fun getRedPaperTask() {
        loadedTaskState = 0
        redPaperDialogBean = null
        val http = RxHttp(context)
        val jsonObject = JsonObject()
        // The activity id is fixed at 5 for every request.
        jsonObject.addProperty("activityId", 5)
        http.postWithJson("getRandomCoupons", jsonObject, object : HttpResult<RedPaperDialogBean>() {
            override fun OnSuccess(resultData: RedPaperDialogBean?, msg: String?) {
                // A reply that arrives after close is dropped, so it cannot revive a dismissed
                // dialog.
                if (loadedTaskState == -2) return
                loadedTaskState = 1
                Log.e("getRedPaperTask", "resultData=$resultData  msg=$msg")
                redPaperDialogBean = resultData
            }

            override fun OnFail(code: Int, msg: String?) {
                if (loadedTaskState == -2) return
                // Server code 1 maps to failure (3), code 2 to already claimed (2), and code 3 to
                // loaded (1). With code 3 the bean stays null, so it shows as sold out. Any other
                // code maps to -1, which only shows a toast.
                loadedTaskState = when (code) {
                    1 -> 3
                    2 -> 2
                    3 -> 1
                    else -> -1
                }
                Log.e("getRedPaperTask", "code=$code  msg=$msg")
            }
        })
    }
}
