/*
 * Profile home screen that starts three independent requests when it opens and fills its views
 * from each response as it arrives. The requests fetch practice info, the completion status of
 * card items, and the newest personal authentication. Row taps open other activities or an ARouter
 * weex page. The personal-auth row either shows CertifyDialog or calls AuthUtils.jump, depending
 * on the status stored in `info` by the auth request, which also writes that status to SpUtil. The
 * notice at the top is rebuilt by initTop whenever `isShow` flips, and the state layout's reload
 * callback repeats all three requests.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.bean.AuthInfo
import com.ls365.lvtu.bean.CardStatusBean
import com.ls365.lvtu.bean.MyProfileBean
import com.ls365.lvtu.dialog.CertifyDialog
import com.ls365.lvtu.event.PushEvent
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.ls365.lvtu.utils.AuthUtils
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.DensityUtil
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.layout.QMUIButton
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的资料主页
 */
class MyProfile : BaseActivity(), View.OnClickListener {

    /**
     * Whether the top notice is expanded; flipped by taps on tv_flow and read only by initTop, so
     * it starts collapsed.
     */
    private var isShow = false
    /**
     * Latest practice-info response, assigned in lawyerInfoList's success callback and null until
     * that arrives.
     */
    private var myProfileInfo: MyProfileBean? = null

    /**
     * Null until queryNewestAuthInfo succeeds; while it is null, tapping the personal row skips
     * the dialog check and goes straight to AuthUtils.jump.
     */
    private var info: AuthInfo? = null//个人信息

    override fun initViews() {
        // Retry hook for the error view: it reruns all three requests, and because each request
        // writes its own views, the order differs from the first load without effect.
        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                lawyerInfoList()
                authStatuslist()
                queryNewestAuthInfo()
            }
        })
        setBack()
        setTitle("我的资料")
        //我的执业信息 lawyerInfoList
        lawyerInfoList()
        //个人认证 queryNewestAuthInfo
        queryNewestAuthInfo()
        //卡片状态完善状态
        authStatuslist()

        // With isShow still false this renders the collapsed notice and the down arrow.
        initTop()
    }

    override fun getContentView(): View {
        // The `!!` throws if the current layout has no scroll_views, so the layout must keep that
        // id.
        return findViewById<ScrollView>(R.id.scroll_views)!!
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_mypractice -> {
                startActivity(Intent(this, PracticeInformation::class.java))
            }
            R.id.ll_myinfo -> {
                startActivity(Intent(this, MyInfo::class.java))
            }
            R.id.ll_myhonor -> {
                startActivity(Intent(this, HonourOfMine::class.java))
            }
            R.id.ll_mycard -> {
                // The fastjson object carries the weex page path under "url" and is handed over as
                // the serializable "params" extra of the /pages/weex route.
                val query = JSONObject()
                query["url"] = "root:pages/mine/myCard/index.js"
                ARouter.getInstance()
                    .build("/pages/weex")
                    .withSerializable("params", query)
                    .navigation()
            }
            // The row and its button share one action: status below 3 shows CertifyDialog and
            // stops, while status 3 or higher, or no info yet, calls AuthUtils.jump; e.g. status 4
            // (failed) jumps.
            R.id.rel_personal, R.id.certify_personal -> {
                if (info != null) {
                    if (info!!.status < 3) {
                        CertifyDialog(this).show()
                        return
                    }
                }
                AuthUtils.jump()
            }
            R.id.tv_flow -> {
                // Flipping first and then calling initTop swaps the notice text, the label and the
                // arrow together.
                isShow = !isShow
                initTop()
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushEvent(event: PushEvent) {
        when (event.type) {

        }
    }

    /**
     * Wires seven views to this activity's onClick, and each id here has a matching branch there.
     */
    override fun setViewClick() {
        findViewById<LinearLayout>(R.id.ll_mypractice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_myinfo).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_mycard).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rel_personal).setOnClickListener(this)
        findViewById<QMUIButton>(R.id.certify_personal).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_myhonor).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_flow).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_profile
    }

    //我的执业信息 lawyerInfoList
    private fun lawyerInfoList() {
        // Both this request and authStatuslist toggle the shared loading state, so whichever
        // succeeds first shows the content.
        showLoading()
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        // Posts an empty JSON body; on success the two strings go straight into tv_info and
        // tv_percent.
        http.postWithJson("lawyerInfoList", json, object : HttpResult<MyProfileBean>() {
            override fun OnSuccess(infos: MyProfileBean, msg: String?) {
                showContent()
                myProfileInfo = infos
                findViewById<TextView>(R.id.tv_info).text = infos.completeHeavy
                findViewById<TextView>(R.id.tv_percent).text = infos.dataPerfection


            }

            override fun OnFail(code: Int, msg: String?) {
                // Only this request feeds a failure message to the error view; the other two fail
                // silently.
                setErrorViewTip(msg)
            }
        })
    }

    //卡片状态完善状态 authStatuslist
    private fun authStatuslist() {
        showLoading()
        val http = RxHttp(this)
        addLifecycle(http)
        val json = JsonObject()
        val array = JsonArray()
        // Asks for examine types 4, 5 and 6 with dataType 0; the card state below is derived from
        // exactly these entries.
        array.add(4)
        array.add(5)
        array.add(6)
        json.addProperty("dataType", 0)
        json.add("examineTypeArray", array)
        http.postWithJson("authStatuslist", json, object : HttpResult<List<CardStatusBean>?>() {
            override fun OnSuccess(infos: List<CardStatusBean>?, msg: String?) {
                showContent()
                // A null or empty list leaves tv_card_state as it was; otherwise any entry whose
                // auditStatus is not 2 marks it 待完善, e.g. statuses [2, 2, 1] give one unfinished
                // item and show 待完善, and all 2s clear the text.
                if (infos != null && infos.size > 0) {
                    val fgAuth = infos.filter { it.auditStatus != 2 }
                    if (fgAuth.size > 0) {
                        findViewById<TextView>(R.id.tv_card_state).text = "待完善"
                    } else {
                        findViewById<TextView>(R.id.tv_card_state).text = ""
                    }
                }
            }

            override fun OnFail(code: Int, msg: String?) {
            }
        })
    }

    //个人认证 queryNewestAuthInfo
    private fun queryNewestAuthInfo() {
        // No showLoading here, so this request runs without covering the page.
        val http = RxHttp(this)
        addLifecycle(http)
        http.postWithJson("queryNewestAuthInfo", JsonObject(), object : HttpResult<AuthInfo>() {
            override fun OnSuccess(infos: AuthInfo, msg: String?) {
                info = infos
                val tv = findViewById<TextView>(R.id.tv_personal)
                val iv = findViewById<View>(R.id.iv_personal)
                val btn = findViewById<QMUIButton>(R.id.certify_personal)
                val tip = findViewById<TextView>(R.id.tv_personal_tip)
                initState(tv, iv, btn, tip, infos)
                // Caches type, status and expirationTime under fixed keys; authType is written
                // twice with the same value.
                SpUtil.Save(this@MyProfile, "authType", info?.type)
                SpUtil.Save(this@MyProfile, "authStatus", info?.status)
                SpUtil.Save(this@MyProfile, "expirationTime", info?.expirationTime)
                SpUtil.Save(this@MyProfile, "authType", info?.type)
            }

            override fun OnFail(code: Int, msg: String?) {
            }
        })
    }

    /**
     * Sets the title first: status below 3 gives the combined lawyer/firm title, otherwise type 2
     * means firm and any other type means lawyer.
     */
    private fun initState(tv: TextView, iv: View, btn: QMUIButton, tip: TextView, info: AuthInfo) {
        if (info.status < 3) {
            findViewById<TextView>(R.id.tv_personal_title).text = "律师/律所认证"
        } else {
            if (info.type == 2) {
                findViewById<TextView>(R.id.tv_personal_title).text = "律所认证"
            } else {
                findViewById<TextView>(R.id.tv_personal_title).text = "律师认证"
            }
        }
        // The arrow starts visible and is hidden again in the failed, expired, expiring and
        // not-certified branches, so only review and certified states keep it.
        iv.visibility = View.VISIBLE
        // Status codes per the branch comments: 3 in review, 4 failed, 5 expired, 6 certified, and
        // anything else counts as not certified.
        when (info.status) {
            3 -> {//待审核
                tv.text = "审核中"
                btn.visibility = View.GONE
                tip.text = "业务人员将在1-3个工作日，完成资料复审"
                tv.setTextColor(Color.parseColor("#999999"))
                val drawable1 = ContextCompat.getDrawable(this, R.mipmap.ic_time)
                // setCompoundDrawables draws with the drawable's own bounds, so without setBounds
                // the icon would have zero size.
                drawable1?.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                // compoundDrawablePadding is in pixels, so this gap does not scale with screen
                // density.
                tv.compoundDrawablePadding = 8
                tv.setCompoundDrawables(drawable1, null, null, null)
            }
            4 -> {//失败
                tv.text = "认证失败"
                btn.text = "重新认证 >"
                iv.visibility = View.GONE
                if (info.type == 2) {
                    tip.text = "请上传本律师事务所执业证信息"
                } else {
                    tip.text = "请上传本人律师执业信息及本人身份信息或律所执业信息"
                }
                val drawable1 = ContextCompat.getDrawable(this, R.mipmap.check_warn)
                drawable1?.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                tv.compoundDrawablePadding = 8
                tv.setCompoundDrawables(drawable1, null, null, null)
            }

            5 -> {//失效
                tv.text = "已失效"
                btn.text = "重新认证 >"
                iv.visibility = View.GONE
                // The expiry timestamp is formatted as a Chinese year-month-day date and wrapped
                // in a red font tag, which Html.fromHtml turns into a colored span.
                tip.text = Html.fromHtml("<font color='#EB372A'>${DateUtil.longToString(info.expirationTime, "yyyy年MM月dd日")}</font>  律师认已失效，请重新认证")
                val drawable1 = ContextCompat.getDrawable(this, R.mipmap.check_warn)
                drawable1?.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                tv.compoundDrawablePadding = 8
                tv.setCompoundDrawables(drawable1, null, null, null)
            }

            6 -> {
                //30天内到期
                if (info.expirationTime < System.currentTimeMillis() + 2592000000L) {
                    tv.text = "即将失效"
                    btn.text = "重新认证 >"
                    iv.visibility = View.GONE
                    if (info.type == 2) {
                        tip.text = Html.fromHtml("<font color='#EB372A'>${DateUtil.longToString(info.expirationTime, "yyyy年MM月dd日")}</font>  律所认证即将失效，请重新认证")
                    } else {
                        tip.text = Html.fromHtml("<font color='#EB372A'>${DateUtil.longToString(info.expirationTime, "yyyy年MM月dd日")}</font>  律师认证即将失效，请重新认证")
                    }
                    val drawable1 = ContextCompat.getDrawable(this, R.mipmap.check_warn)
                    drawable1?.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                    tv.compoundDrawablePadding = 8
                    tv.setCompoundDrawables(drawable1, null, null, null)
                } else {
                    // Read from SpUtil with a default of false; when true, the auth row's text and
                    // tip are left untouched and only the real-name section's views are switched.
                    val isOldAuth = SpUtil.Obtain("isOldAuth", false) as Boolean
                    if (isOldAuth) {
                        findViewById<TextView>(R.id.my_real_certy).text = Html.fromHtml("为保障您的账户安全，<font color='#EB372A'>请进行认证</font>")
                        findViewById<TextView>(R.id.my_real_txt).text = "平台将严格保障您的数据和隐私安全"
                        findViewById<ImageView>(R.id.iv_img).visibility = View.GONE
                        findViewById<QMUIButton>(R.id.my_real_btn).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img_faceswiping2).visibility = View.VISIBLE
                        findViewById<QMUIButton>(R.id.real_btn).visibility = View.GONE
                    } else {
                        tv.text = "已认证"
                        btn.visibility = View.GONE
                        if (info.type == 2) {
                            // The certified tip shows createTime, not expirationTime.
                            tip.text = "${DateUtil.longToString(info.createTime, "yyyy年MM月dd日")} 律所认证通过"
                        } else {
                            tip.text = "${DateUtil.longToString(info.createTime, "yyyy年MM月dd日")} 律师认证通过，有效期1年"
                        }
                        tv.setTextColor(Color.parseColor("#999999"))
                        val drawable1 = ContextCompat.getDrawable(this, R.mipmap.check_green)
                        drawable1?.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                        tv.compoundDrawablePadding = 8
                        tv.setCompoundDrawables(drawable1, null, null, null)
                    }
                }

            }
            else -> {//未认证
                // Reached for statuses below 3 and for any code not listed above.
                tv.text = "未认证"
                btn.text = "立即认证 >"
                iv.visibility = View.GONE
                tip.text = "请上传本人律师执业信息及本人身份信息"
                val drawable1 = ContextCompat.getDrawable(this, R.mipmap.check_warn)
                drawable1?.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                tv.compoundDrawablePadding = 8
                tv.setCompoundDrawables(drawable1, null, null, null)
            }
        }
    }

    private fun initTop() {
        val txt: String
        if (isShow) {
            findViewById<TextView>(R.id.tv_flow).text = "收起"
            // The arrow sits at the right of tv_flow, pointing up while expanded and down while
            // collapsed.
            val drawable = resources.getDrawable(R.mipmap.info_up)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tv_flow).setCompoundDrawables(null, null, drawable, null)
            txt = "特别提醒：1、您通过自主编辑或上传的内容，将会用于律图前台展示，若涉及个人或他人隐私内容，请勿上传。2、完善资料和通过认证，将更有助于你的信息展示和曝光，增加当事人的信任感和选择机率，请认真完善。"
        } else {
            findViewById<TextView>(R.id.tv_flow).text = "展开"
            val drawable = resources.getDrawable(R.mipmap.info_down)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tv_flow).setCompoundDrawables(null, null, drawable, null)
            txt = "特别提醒：1、您通过自主编辑或上传的内容，..."
        }
        val ss = SpannableStringBuilder(txt)

        // Both texts begin with the prefix, so start is 0 and start + 5 covers exactly its five
        // characters; if the prefix were removed, indexOf would return -1 and setSpan would be
        // given a bad range.
        val start = txt.indexOf("特别提醒：", 0)
        ss.setSpan(object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FF6010")
                ds.isUnderlineText = false
                // Besides the color, the span also sets its own bold typeface and a text size from
                // DensityUtil.dp2px2(14F), so the prefix can differ in size from the rest.
                ds.textSize = DensityUtil.dp2px2(14F)
                ds.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            // The span exists only for styling, and tapping the prefix does nothing.
            override fun onClick(widget: View) {
            }
        }, start, start + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_explain)?.text = ss
        // LinkMovementMethod is what lets a TextView pass touches to its ClickableSpans.
        findViewById<TextView>(R.id.tv_explain)?.movementMethod = LinkMovementMethod.getInstance()

    }

}
