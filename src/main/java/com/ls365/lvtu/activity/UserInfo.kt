/*
 * Loads one user's profile (name, region, phone number and a cancelled flag) from getPublicUser,
 * using the userId and tradeId passed in the Intent, and lets the viewer dial the number.
 * initViews reads the extras, styles a transparent status bar and toolbar, then fetches, and the
 * empty-state reload fetches again. A tap on the call button opens ServiceTipDialog. Its know
 * callback checks, in order, cancellation, a missing number and the "匿名" value, and only after all
 * of them passes does it open the dialer.
 */
package com.ls365.lvtu.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.google.gson.JsonObject
import com.gyf.barlibrary.ImmersionBar
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.base.ConsultUserBean
import com.ls365.lvtu.dialog.ServiceTipDialog
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.statelayout.LoadHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_user_info.*

class UserInfo : BaseActivity() {
    // Stays empty until getUserInfo succeeds, so tapping call before then reports that the number
    // could not be fetched.
    private var tel: String? = ""//手机号码
    // Read only when the Intent carries tradeId; otherwise the request sends "0" and an empty
    // tradeId.
    private var userId = 0L //用户id
    private var tradeId: String = ""

    // Checked before the phone number, so a cancelled user is reported even if a number came back.
    private var isCancellation: Boolean = false//是否注销


    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun getContentView(): View = root_view

    override fun initViews() {
        if (intent.hasExtra("tradeId")) {
            userId = intent.getLongExtra("userId", 0L)
            tradeId = intent.getStringExtra("tradeId")!!
        }
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(false).init()
        setBack()
        setTitle("用户信息")
        setTitleColors(this, R.color.colorPrimary)
        setBackColor(R.color.colorPrimary)
        setTransToolbar()
        setToolBarMargin()

        initStateLayout(object : LoadHelper.EmptyClickListener {
            override fun reload() {
                getUserInfo()
            }
        })
        getUserInfo()
    }

    @SuppressLint("SetTextI18n")
    private fun getUserInfo() {
        val http = RxHttp(this)
        addLifecycle(http)
        val params = JsonObject()
        // The id is sent as a string, not as a JSON number.
        params.addProperty("userId", userId.toString())
        params.addProperty("tradeId", tradeId)
        //接口名
        http.postWithJson("getPublicUser", params, object : HttpResult<ConsultUserBean>() {
            override fun OnSuccess(bean: ConsultUserBean?, msg: String?) {
                showContent()
                tel = bean!!.mobilePhone
                isCancellation = bean.isCancellation
                user_info_name.text = bean.userName
                user_info_local.text = bean.region
            }

            override fun OnFail(code: Int, msg: String?) {
                setErrorViewTip(msg)
            }

        })
    }

    override fun setViewClick() {
        user_info_call.setOnClickListener(this)
    }


    /**
     * 将Toolbar上方占位高度设为状态栏高度
     */
    private fun setToolBarMargin() {
        // Sizes the spacer above the toolbar to the status bar height, so the toolbar sits below
        // the translucent bar.
        val layoutParams: ViewGroup.LayoutParams = theme_space.getLayoutParams()
        layoutParams.height = QMUIStatusBarHelper.getStatusbarHeight(this)
        theme_space.setLayoutParams(layoutParams)
    }

    /**
     * onClick事件监听
     * @param view
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.user_info_call -> {
                //通话
                val mServiceTipDialog =
                    ServiceTipDialog(this)
                mServiceTipDialog.know(object : ServiceTipDialog.myCallBack {
                    override fun know() {
                        //如果电话号码为null或者空提示！
                        if (isCancellation) {
                            showToast("该用户已注销")
                        } else if (tel == null || TextUtils.isEmpty(tel)) {
                            showToast("电话号码获取失败")
                            return
                        } else {
                            //如果电话号码是"匿名"提示！
                            if (tel == "匿名") {
                                showToast("当事人未授权，您暂不能查看电话号码")
                                return
                            }
                            //拨打电话！
                            callMethod()
                        }
                    }
                })
                mServiceTipDialog.showDialog()

            }
        }
    }

    // ACTION_DIAL only opens the dialer with the number filled in; the user still places the call,
    // so no call permission is needed.
    private fun callMethod() {
        if (TextUtils.isEmpty(tel)) {
            return
        }
        //将号码放到拨号界面
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$tel")
        intent.data = data
        startActivity(intent)
    }

}
