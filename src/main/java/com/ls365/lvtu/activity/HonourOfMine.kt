/*
 * Shows a completion status for six honour sections and opens each section's screen when its row
 * is tapped. All six statuses come from one lawyerPersonalHonor request. That request runs at
 * start, on reload from the error view, and whenever a HonourEvent is delivered, so edits on other
 * screens refresh this list. A status reading "未完善" is drawn red; any other value keeps the view's
 * original colours.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.LawyerHonourBean
import com.ls365.lvtu.event.HonourEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HonourOfMine  : BaseActivity(), View.OnClickListener{
    override fun getLayoutId()= R.layout.activity_honour_of_mine

    override fun getContentView() = findViewById<LinearLayout>(R.id.honour_body)

    override fun initViews() {
        setTitle("个人荣誉")
        setBack()
        // The error view's reload repeats the same request.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                lawyerPersonalHonor()
            }
        })
        // The first load; the status texts stay as laid out until it answers.
        lawyerPersonalHonor()
    }

    /**
     * Each row opens its own section screen and expects no result; refreshing happens through
     * reFresh instead.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.honour_layout_experience      -> {startActivity(Intent(this, HonourConsultantExperience::class.java))}
            R.id.honour_layout_grow            -> {startActivity(Intent(this, HonourGrowExperience::class.java))}
            R.id.honour_layout_social          -> {startActivity(Intent(this, HonourSocialDuties::class.java))}
            R.id.honour_layout_awards          -> {startActivity(Intent(this, HonourAward::class.java))}
            R.id.honour_layout_media           -> {startActivity(Intent(this, HonourMediaReport::class.java))}
            R.id.honour_layout_achieve         -> {startActivity(Intent(this, HonourAchievements::class.java))}
        }
    }

    override fun setViewClick() {
        findViewById<ConstraintLayout>(R.id.honour_layout_grow).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.honour_layout_experience).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.honour_layout_social).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.honour_layout_awards).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.honour_layout_media).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.honour_layout_achieve).setOnClickListener(this)
    }

    /**
     * Sends an empty JSON body. Success shows the content and fills the six rows; failure shows
     * the message as the error tip.
     */
    private fun lawyerPersonalHonor(){
        val httpRequest = RxHttp(this).apply { this@HonourOfMine.addLifecycle(this) }
        val params = JsonObject()
        httpRequest.postWithJson("lawyerPersonalHonor",params, object : HttpResult<LawyerHonourBean>(){
            override fun OnSuccess(infos: LawyerHonourBean?, msg: String?) {
                showContent()
                dealHonourData(infos!!)
            }
            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
            }
        })
    }

    /**
     * Each status field goes to a fixed row, so adding a section means a new view id here and in
     * setViewClick.
     */
    private fun dealHonourData(info :LawyerHonourBean){
        setTextAndColor(findViewById<AppCompatTextView>(R.id.honour_info_grow), info.growthExperienceStatus)
        setTextAndColor(findViewById<AppCompatTextView>(R.id.honour_info_experience), info.consultantExperienceStatus)
        setTextAndColor(findViewById<AppCompatTextView>(R.id.honour_info_social), info.socialPositionStatus)
        setTextAndColor(findViewById<AppCompatTextView>(R.id.honour_info_awards), info.honoraryAwardStatus)
        setTextAndColor(findViewById<AppCompatTextView>(R.id.honour_info_media), info.mediaCoverageStatus)
        setTextAndColor(findViewById<AppCompatTextView>(R.id.honour_info_achieve), info.academicAchievementsStatus)
    }

    /**
     * A null status clears the text and uses the original colours. Because those colours are
     * restored on each call, a row that was red returns to normal once its status changes.
     */
    private fun setTextAndColor(tv : TextView, info: String ?){
        tv.text = info
        // On the first call the view's own colours are cached in its tag and reused afterwards; a
        // tag that is not a ColorStateList is replaced by them.
        val layoutColors = tv.tag as? ColorStateList ?: tv.textColors.also { tv.tag = it }
        if (info == "未完善")  tv.setTextColor(Color.parseColor("#E6484E")) else tv.setTextColor(layoutColors)
    }

    /**
     * Any HonourEvent reloads all six statuses, whatever its code. It is delivered on the main
     * thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reFresh(event:HonourEvent){
        lawyerPersonalHonor()
    }
}
