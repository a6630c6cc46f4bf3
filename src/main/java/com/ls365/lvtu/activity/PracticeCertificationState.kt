/*
 * Shows a certification result screen from two Intent extras: a status that picks the passed or
 * failed icon and message, and a certificate number shown masked. initViews draws the first state,
 * and pushEvent can redraw it later when EventBus delivers a PushEvent. A button toggles the
 * number between masked and full text. A service link opens the phone dialer.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.event.PushEvent
import com.ls365.lvtu.global.Config
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PracticeCertificationState : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_practice_state

    /**
     * Read from the Intent in initViews. Only 1 shows the passed state; any other value shows the
     * failed state, including the -1 default used when the extra is missing.
     */
    private var carIdStatus: Int = -1
    private var carId: String? = null
    /**
     * True while the number is masked. It starts true to match the masked text and the "显示" label
     * that initViews sets.
     */
    private var isHint: Boolean = true

    override fun initViews() {
        setBack()
        setTitle("执业认证")
        carIdStatus = intent.getIntExtra("carIdStatus", -1)
        carId = intent.getStringExtra("carId")
        // Keeps the first six characters and appends a fixed ten asterisks whatever the real
        // length, e.g. "12345678901234" becomes "123456**********". A null, empty or
        // six-character-or-shorter id leaves the view with whatever text the layout gives it.
        if (!TextUtils.isEmpty(carId) && carId!!.length > 6) {
            findViewById<TextView>(R.id.practice_No).text = carId!!.substring(0, 6) + "**********"
        }

        findViewById<QMUIRoundButton>(R.id.practice_txt).text = "显示"
        if (carIdStatus == 1) {
            findViewById<AppCompatImageView>(R.id.imghead).setImageResource(R.mipmap.registered_icon_ok)
            findViewById<TextView>(R.id.practice_tip).text = "您已通过执业认证"
        } else {
            findViewById<AppCompatImageView>(R.id.imghead).setImageResource(R.mipmap.userdate_icon_certification)
            findViewById<TextView>(R.id.practice_tip).text = "抱歉，您未通过执业认证"
        }
    }

    /**
     * EventBus calls this on the main thread for each PushEvent while the activity is registered.
     * Types 4 and 5 redraw the same passed and failed states as initViews, and other types are
     * ignored. carIdStatus is not changed, so only the views reflect the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushEvent(event: PushEvent) {
        when (event.type) {
            4 -> {
                findViewById<AppCompatImageView>(R.id.imghead).setImageResource(R.mipmap.registered_icon_ok)
                findViewById<TextView>(R.id.practice_tip).text = "您已通过执业认证"
            }
            5 -> {
                findViewById<AppCompatImageView>(R.id.imghead).setImageResource(R.mipmap.userdate_icon_certification)
                findViewById<TextView>(R.id.practice_tip).text = "抱歉，您未通过执业认证"
            }
            else -> {}
        }
    }

    override fun setViewClick() {
        findViewById<QMUIRoundButton>(R.id.practice_txt).setOnClickListener(this)
        findViewById<TextView>(R.id.practice_service).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.practice_txt -> {
                // Flips first, then renders. The first click makes isHint false, so the full
                // number appears and the button reads "隐藏"; the next click masks it again. A null,
                // empty or short id always takes the else branch and is shown unmasked.
                isHint = !isHint
                if (isHint && !carId.isNullOrEmpty() && carId!!.length > 6) {
                    findViewById<TextView>(R.id.practice_No).text = carId!!.substring(0, 6) + "**********"
                    findViewById<QMUIRoundButton>(R.id.practice_txt).text = "显示"
                } else {
                    findViewById<TextView>(R.id.practice_No).text = carId
                    findViewById<QMUIRoundButton>(R.id.practice_txt).text = "隐藏"
                }
            }
            R.id.practice_service -> callPhone()
        }
    }

    private fun callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and lets the user place the call,
        // so no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:${Config.SERVICE_TEL}")
        }
        startActivity(intent)
    }



}
