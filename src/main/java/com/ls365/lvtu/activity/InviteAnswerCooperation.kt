/*
 * Shows the invite or cooperation screen. Its title and toolbar style come from the intent's type
 * and title extras, and a saved isApply flag chooses between the success panel and the
 * not-cooperating panel. The join button posts applyAdmission through RxHttp registered with the
 * activity and shows a loading dialog meanwhile. On success it saves isApply as true and switches
 * panels, so later visits open in that state. The right icon opens a web page with a fixed url and
 * title.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.google.gson.JsonObject
import com.gyf.barlibrary.ImmersionBar
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

class InviteAnswerCooperation : BaseActivity() {
    /**
     * Built at the end of initViews, so it is nullable and each use checks it first.
     */
    private var tipDialog: QMUITipDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_cooperate
    }

    override fun initViews() {
        setBack()
        // An absent extra gives 0 and the 邀我解答 title, 6 gives a black toolbar with white title and
        // back icon, and any other value uses the title extra.
        val type = intent.getIntExtra("type", 0)
        val title = intent.getStringExtra("title")
        // Reads false until a successful applyAdmission saves true.
        val isApply = SpUtil.Obtain(this, "isApply", false) as Boolean
        when (type) {
            0 -> {
                setTitle("邀我解答")
            }
            6 -> {
                setRightIcon(R.mipmap.mark)
                setTitle(title)
                setTitleColors(this, R.color.white)
                val view = findViewById<TextView>(R.id.toolbar_title)
                val drawable = ResourcesCompat.getDrawable(resources, R.mipmap.tag_update, null)
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)


                ImmersionBar.with(this).statusBarColor("#000000").statusBarDarkFont(false).statusBarColorTransform(R.color.white).navigationBarColorTransform(R.color.white).init()

                setBackColor(R.color.white)
                setToolbarColor(R.color.black)
            }
            else -> {
                setTitle(title)
            }
        }

        if (isApply) {
            findViewById<ConstraintLayout>(R.id.answer_success).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.answer_no_cooper).visibility= View.GONE
        } else {
            // Type 1 only changes the tip text, and only for users who have not applied.
            if (type == 1) {
                findViewById<TextView>(R.id.answer_noTip).text =
                    "您还不是律图合作律师，无法查看用户付费订单\n现在加入律图即可享受海量真实案源"
            }
        }

        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("加载中...")
            .create()

    }

    override fun setViewClick() {
        findViewById<Button>(R.id.answer_join_us).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.right_icon).setOnClickListener(this@InviteAnswerCooperation)

    }

    override fun onClick(view: View?) {
        when (view?.id) {

            R.id.answer_join_us -> {
                applyAdmission()
            }

            R.id.right_icon -> {
                startActivity(
                    Intent(this, ActivityWeb::class.java)
                        .putExtra("url", "http://download.site.example/notice.html")
                        .putExtra("title", "城市精选咨询说明")
                )
            }
        }
    }

    /**
     * 加入合作
     */
    private fun applyAdmission() {
        if (tipDialog != null) {
            tipDialog!!.show()
        }
        RxHttp(this).apply {
            this@InviteAnswerCooperation.addLifecycle(this)
        }.postWithJson("applyAdmission", JsonObject(), object : HttpResult<Boolean?>() {
            override fun OnSuccess(result: Boolean?, msg: String?) {
                if (tipDialog != null) {
                    tipDialog!!.dismiss()
                }
                showToast(msg!!)
                // Saving the flag makes initViews show the success panel on the next visit.
                SpUtil.Save(this@InviteAnswerCooperation, "isApply", true)
                findViewById<ConstraintLayout>(R.id.answer_success).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.answer_no_cooper).visibility = View.GONE

            }

            override fun OnFail(code: Int, msg: String?) {
                if (tipDialog != null) {
                    tipDialog!!.dismiss()
                }
                showToast(msg!!)
            }

        })

    }

    /**
     * Dismissing here closes a loading dialog that is still showing for a pending request before
     * the activity goes away.
     */
    override fun onDestroy() {
        if (tipDialog != null) {
            tipDialog!!.dismiss()
        }
        super.onDestroy()
    }

}
