/*
 * Waiting screen for a head-photo review. It shows the submitted photo with a spinning ring and a
 * button that opens the phone dialer with the service number. A push event of type 6 or 7 opens
 * the approved or rejected status page; any push event closes this page.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.event.PushEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.utils.LoadImageUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HeadReview : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_head_review
    }

    override fun initViews() {
        setBack()
        setTitle("真实头像")
        //加载头像
        val loadImgUtils = LoadImageUtils(this)
        // The photo URL comes from the "headUrl" extra and is drawn cropped to a circle.
        loadImgUtils.loadCircularImage(
            findViewById<QMUIRadiusImageView>(R.id.imghead),
            intent.getStringExtra("headUrl")
        )
        val loadAnimation: Animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
        // A linear interpolator keeps the rotation at constant speed, so repeated turns do not
        // appear to stutter.
        val lin = LinearInterpolator()//设置动画匀速运动
        loadAnimation.interpolator = lin
        if (loadAnimation != null) {
            findViewById<ImageView>(R.id.bg_head).startAnimation(loadAnimation)
        } else {
            findViewById<ImageView>(R.id.bg_head).also { it.animation = loadAnimation }
                .startAnimation(loadAnimation)
        }
    }
    override fun setViewClick() {
        findViewById<AppCompatButton>(R.id.sub_btn).setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sub_btn -> {
                callMethod()
            }
        }
    }

    /**
     * 收到后台推送消息，这样这个等待页的状态就刷新了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushEvent(event: PushEvent) {
        when (event.type) {
            // Type 6 sends audit 2, which HeadAuditState shows as approved; type 7 sends 3, which
            // it shows as rejected.
            6 -> startActivity(Intent(this, HeadAuditState::class.java).putExtra("audit", 2))   //审核通过了，跳到头像通过页面
            7 -> startActivity(Intent(this, HeadAuditState::class.java).putExtra("audit", 3))   //审核失败了
        }
        // Runs for every event type, including ones other than 6 and 7.
        finish()//收到后台推送消息，就把该审核中页面关闭掉，回到原来的页面
    }


    private fun callMethod() {
        // ACTION_DIAL only fills in the number in the dialer, so the user still places the call
        // and no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        val data: Uri = Uri.parse("tel:" + Config.SERVICE_TEL)
        intent.data = data
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the rotation when the screen is destroyed.
        findViewById<ImageView>(R.id.bg_head).clearAnimation()
    }
}
