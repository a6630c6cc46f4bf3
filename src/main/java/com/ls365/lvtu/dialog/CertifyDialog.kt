/*
 * Shows a full-screen overlay that reflects the certification state stored in SpUtil and sends the
 * user to certify, check progress or carry on. show() reads the stored status and expiry first.
 * When the status is 6 and the expiry is more than a day away, it calls the registered callback
 * and adds no view. Otherwise initView() picks the title, icon, button labels and visibility from
 * authStatus and isOldAuth, wires the clicks, and the view is added to the activity's decor view.
 * Call toCertify() before show() so the callback paths have a target; dismiss() detaches the view
 * after a short delay.
 */
package com.ls365.lvtu.dialog

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.eeui.framework.extend.bean.PageBean
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ls365.lvtu.R
import com.ls365.lvtu.utils.AuthUtils
import com.ls365.lvtu.utils.SpUtil
import kotlinx.android.synthetic.main.dialog_certify.view.*

class CertifyDialog(var mContext: Context) : ConstraintLayout(mContext) {

    // Chooses which certificate page the green button opens for uncertified users: 0 is the
    // personal card and 1 the law-firm card. It starts at 0 and only the two card click handlers
    // change it.
    private var chooseIndex: Int = 0
    // Set by toCertify(). Every call to it is null-safe, so when no callback is registered those
    // paths do nothing.
    private var callBack: DialogCallBack? = null

    fun initView() {
        // Inflating only when there are no children lets initView run again on the same instance,
        // for example from a second show(), without stacking a duplicate layout.
        if (childCount == 0) {
            View.inflate(context, R.layout.dialog_certify, this)
        }
        val isOldAuth = SpUtil.Obtain("isOldAuth", false) as Boolean
        val authStatus = SpUtil.Obtain("authStatus", 0) as Int
        // Both type cards start hidden and only the authStatus < 3 branch shows them, so no other
        // state offers a type choice.
        certify_lawfirm.visibility = View.GONE
        certify_personal.visibility = View.GONE
        // Per the branch comments, values below 3 are pending, 3 is under review, 4 is rejected
        // and 5 is expired; anything above 5, including 6, falls to the final branch.
        if (authStatus < 3) {
            //待认证
            setHtmlText("<font color='#D97926'>待认证</font>,请选择认证类型")
            title_text?.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, R.mipmap.ic_wei),
                null, null, null
            )

            certify_green.text = "立即认证 >"
            if (isOldAuth) {
                certify_gray.visibility = View.VISIBLE
                certify_gray.text = "稍后认证"
            } else {
                certify_gray.visibility = View.GONE
            }
            certify_lawfirm.visibility = View.VISIBLE
            certify_personal.visibility = View.VISIBLE
        } else if (authStatus == 3) {
            //审核中
            setHtmlText("认证审核中")
            title_text?.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, R.mipmap.certify_wait),
                null, null, null
            )
            certify_green.text = "查看进度"
            certify_gray.visibility = View.VISIBLE
            certify_gray.text = "我知道了"
        } else if (authStatus == 4) {
            //审核未通过
            setHtmlText("抱歉, 本次认证<font color='#CF2243'>未通过</font>, 请重新认证")
            title_text?.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, R.mipmap.certify_close),
                null, null, null
            )
            certify_green.text = "重新认证 >"
            if (isOldAuth) {
                certify_gray.visibility = View.VISIBLE
                certify_gray.text = "稍后认证"
            } else {
                certify_gray.visibility = View.GONE
            }
        } else if (authStatus == 5) {
            //失效
            setHtmlText("认证<font color='#CF2243'>已失效</font>, 请重新认证")
            title_text?.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(mContext, R.mipmap.certify_close),
                null, null, null
            )
            // This branch leaves certify_gray's visibility and text as the layout or an earlier
            // call set them.
            certify_green.text = "重新认证 >"
        } else {
            if (isOldAuth) {
                //待认证
                setHtmlText("<font color='#D97926'>待认证</font>,请选择认证类型")
                title_text?.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(mContext, R.mipmap.ic_wei),
                    null, null, null
                )
                certify_green.text = "立即认证 >"

                certify_gray.visibility = View.VISIBLE
                certify_gray.text = "稍后认证"
            } else {
                val expirationTime = SpUtil.Obtain("expirationTime", 0L) as Long
                // 86400000 ms is one day, and the 30L operand makes the product a Long
                // (2,592,000,000), which would overflow Int. An expiry 10 days away falls below
                // now + 30 days and shows the expiring text; one 40 days away sets nothing here,
                // so the layout defaults remain.
                if (expirationTime < (System.currentTimeMillis() + 86400000 * 30L)) {
                    setHtmlText("认证<font color='#CF2243'>即将失效</font>,请重新认证")
                    title_text?.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(mContext, R.mipmap.certify_close),
                        null, null, null
                    )
                    certify_green.text = "重新认证 >"
                    certify_gray.visibility = View.VISIBLE
                    certify_gray.text = "稍后认证"
                }
            }
        }
        close_info?.setOnClickListener {
            dismiss()
        }
        certify_green?.setOnClickListener {
            // Statuses above 2 (review, rejected, expired and higher) go through AuthUtils.jump().
            // Lower statuses open the certificate page that chooseIndex selects.
            if (authStatus > 2) {
                AuthUtils.jump()
            } else {
                // The page name is serialized into a PageBean JSON string under pageSetting,
                // placed next to the script url, and passed as the serializable "params" extra to
                // the /pages/weex route.
                val params = JSONObject()
                val bean = PageBean()

                if (chooseIndex == 0) {
                    bean.pageName = "lawyerCertificate"
                    params["url"] = "root:pages/register/lawyerCertificate.js"
                } else {
                    bean.pageName = "lawfirmCertificate"
                    params["url"] = "root:pages/register/lawfirmCertificate.js"
                }
                params["pageSetting"] = JSON.toJSONString(bean)
                ARouter.getInstance().build("/pages/weex").withSerializable("params", params)
                    .navigation()
            }
            dismiss()
        }
        certify_gray?.setOnClickListener {
            // dismiss() only schedules the removal, so the callback below runs while the overlay
            // is still attached.
            dismiss()
            // The label decides the path. The label set by the pending, rejected and expiring
            // branches always calls back. Any other label calls back only when the separately
            // stored myAuthStatus is 6 and isOldAuth is true.
            if (certify_gray.text == "稍后认证") {
                callBack?.look()
            } else {
                val myAuthStatus = SpUtil.Obtain("myAuthStatus", 0) as Int
                if (myAuthStatus == 6 && isOldAuth) {
                    callBack?.look()
                }
            }
        }

        // Selecting a card sets chooseIndex and swaps the border and check icon on both cards, so
        // only one card looks selected.
        certify_personal.setOnClickListener {
            chooseIndex = 0
            certify_personal.background =
                ContextCompat.getDrawable(mContext, R.drawable.border_green_r16)
            certify_lawfirm.background =
                ContextCompat.getDrawable(mContext, R.drawable.border_ff_r8)
            pic_choose1.setImageResource(R.mipmap.calculator_icon_selected)
            pic_choose2.setImageResource(R.mipmap.calculator_icon_default)
        }
        certify_lawfirm.setOnClickListener {
            chooseIndex = 1
            certify_lawfirm.background =
                ContextCompat.getDrawable(mContext, R.drawable.border_green_r16)
            certify_personal.background =
                ContextCompat.getDrawable(mContext, R.drawable.border_ff_r8)
            pic_choose1.setImageResource(R.mipmap.calculator_icon_default)
            pic_choose2.setImageResource(R.mipmap.calculator_icon_selected)
        }
        // Swallow clicks on the background so they don't reach views underneath
        set_bg.setOnClickListener {

        }
    }

    // API 24 and above use the two-argument fromHtml in legacy mode; older devices use the
    // single-argument form. Both render the font colour tags.
    fun setHtmlText(str: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title_text?.text = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
        } else {
            title_text?.text = Html.fromHtml(str)
        }
    }

    fun toCertify(callBack: DialogCallBack){
        this.callBack = callBack
    }

    interface DialogCallBack {
        fun look()
    }

    // Errors from scheduling the removal are ignored, so dismiss() can be called repeatedly.
    fun dismiss() {
        try {
            removeFromParent()
        } catch (e: Exception) {
        }
    }

    private fun removeFromParent() {
        // Removal runs 100 ms later on the view's queue. The parent check lets a second pending
        // removal find the view already detached and do nothing.
        postDelayed({
            try {
                if (parent != null) {
                    (parent as ViewGroup).removeView(this)
                }
            } catch (e: Exception) {
            }
        }, 100)
    }

    fun show() {
        val expirationTime = SpUtil.Obtain("expirationTime", 0L) as Long
        val myAuthStatus = SpUtil.Obtain("authStatus", 0) as Int
        // Uses the key "authStatus" and a one-day margin. For example, status 6 with an expiry two
        // days away skips the overlay, while an expiry 20 days away continues into initView.
        if ((myAuthStatus == 6) && expirationTime > (System.currentTimeMillis() + 86400000 * 1L)) {
            callBack?.look()
            return
        }
        // initView runs on the caller's thread; only attaching is posted to the UI thread. context
        // must be an Activity or the cast fails.
        initView()
        (context as Activity).runOnUiThread {
            val window = (context as Activity).window
            val v: View = window.decorView
            val vg = (v as ViewGroup)
            // The parent check stops a repeated show() from adding the same view twice.
            if (this.parent == null) {
                vg.addView(this)
            }
        }
    }
}
