/*
 * Runs a profile tab fragment that shows the signed-in user's stats, a certification status card
 * and a set of entries that open other screens or web pages, and it scans QR codes to confirm
 * logins. On each resume it re-reads cached values from SpUtil and resets the views. When a login
 * token exists, it then starts four separate requests whose callbacks fill the header, the stats
 * row, the certification card and the share-card data. Most entries go through dealJumpCertify,
 * which sends logged-out users to Login and shows CertifyDialog unless authStatus is 6, isOldAuth
 * is false and the stored expiry is more than 30 days away. The scanned code, its login type and
 * the share bitmap live in fields shared by the result launcher, the dialogs and the HTTP
 * callbacks.
 */
package com.ls365.lvtu.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.eeui.framework.activity.ScanActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonObject
import com.ls365.lvtu.Interface.ClickBack
import com.ls365.lvtu.Interface.HttpResultCall
import com.ls365.lvtu.R
import com.ls365.lvtu.activity.Login
import com.ls365.lvtu.activity.MyCoupon
import com.ls365.lvtu.activity.MyEvaluteManager
import com.ls365.lvtu.activity.MyProfile
import com.ls365.lvtu.activity.PlatformWeb
import com.ls365.lvtu.activity.ServiceManager
import com.ls365.lvtu.activity.SystemSettings
import com.ls365.lvtu.base.BaseFragment
import com.ls365.lvtu.bean.AuthInfo
import com.ls365.lvtu.bean.MyBean
import com.ls365.lvtu.bean.MyInfoBean
import com.ls365.lvtu.bean.MyProfileBean
import com.ls365.lvtu.dialog.CertifyDialog
import com.ls365.lvtu.dialog.ShareDialog
import com.ls365.lvtu.dialog.VertifySuccessDialog
import com.ls365.lvtu.event.AuthEvent
import com.ls365.lvtu.event.BaseEvent
import com.ls365.lvtu.event.PushEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.https.HttpResult
import com.ls365.lvtu.https.RxHttp
import com.ls365.lvtu.https.WebHttpWeex
import com.ls365.lvtu.utils.AuthUtils
import com.ls365.lvtu.utils.DateUtil
import com.ls365.lvtu.utils.LoadImageUtils
import com.ls365.lvtu.utils.PermissionCheckUtils
import com.ls365.lvtu.utils.PermissionTipUtils
import com.ls365.lvtu.utils.QRCodeUtil
import com.ls365.lvtu.utils.ShareUtils
import com.ls365.lvtu.utils.SpUtil
import com.ls365.lvtu.utils.UserCenterUtil
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates launchWithPermissionCheck, storageWithPermissionCheck and the
 * two-argument onRequestPermissionsResult from the annotated methods below, so those methods must
 * stay non-private and keep their annotations.
 */
@RuntimePermissions
class Mine : BaseFragment() {

    /**
     * Completion text parsed by initWatcher. Until lawyerInfoList succeeds, this default makes the
     * header treat the profile as complete, because 90 is above the 89.9 threshold.
     */
    private var dataPerfection = "90%"
    /**
     * Empty means logged out. The value is refreshed from SpUtil in initViews, initWatcher and
     * onResume, while the ll_GEO branch and dealCertify read SpUtil directly instead of this
     * field.
     */
    private var loginToken: String = ""
    /**
     * Following the branches of dealReal, values below 3 get the first-time prompt, 3 is pending
     * review, 4 failed, 5 expired and 6 passed. initViews replaces the 0 start value with the
     * stored one (-1 when none), and queryNewestAuthInfo overwrites it with the server value.
     */
    var authStatus: Int = 0
    /**
     * Scanned login code, written by the launcher callback and read by changeState and jump.
     */
    var qrCode: String = ""
    /**
     * Scan login type. It is reset to 5 on every scan, and only a value of 6 makes jump pick the
     * other page.
     */
    var loginType = 5
    /**
     * Kept so the share callback can dismiss the dialog after sharing.
     */
    private var shareDialog: ShareDialog? = null
    /**
     * Filled only by queryDetail and null until that succeeds. jumpCard hands whatever value is
     * current to ShareDialog.
     */
    private var info: MyInfoBean? = null
    /**
     * Loaded from SpUtil in initViews. When true, dealJumpCertify always shows CertifyDialog, even
     * for status 6.
     */
    private var isOldAuth = false
    /**
     * Opens the scan-login confirmation page through the "/pages/weex" route. With loginType 6 it
     * picks h5Confirm.js and type 1; any other value, such as the default 5, picks index.js and
     * type 0. QRCode and LoginType are passed along unchanged.
     */
    fun jump() {
        val `object` = JSONObject()
        `object`.put("url", if (loginType == 6) "root:pages/scanLogin/h5Confirm.js" else "root:pages/scanLogin/index.js")
        val `object1` = JSONObject()
        `object1`.put("QRCode", qrCode)
        `object1`.put("LoginType", loginType)
        `object1`.put("type", if (loginType == 6) 1 else 0)
        `object`.put("params", `object1`)
        ARouter.getInstance().build("/pages/weex").withSerializable("params", `object`).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
    }

    /**
     * Runs on the main thread. Only state 999 acts: it starts the camera permission check, and
     * once the permission is granted, launch opens the scanner. State 99 and every other state are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showPop(bean: BaseEvent) {
        when (bean.state) {
            99 -> {}
            999 -> {
                launchWithPermissionCheck()
            }
            else -> {}
        }
    }

    /**
     * Runs on the main thread for each posted AuthEvent and reloads certification info, so
     * authStatus and the card follow the newest server state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authEvent(bean: AuthEvent) {
        queryNewestAuthInfo()
    }

    /**
     * Also handles AuthEvent and performs the same reload as authEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun show(bean: AuthEvent) {
        queryNewestAuthInfo()
    }


    /**
     * Sends taps on these views to onClick. ll_top_btn is not registered here because initWatcher
     * gives it its own listener.
     */
    override fun setViewClick() {
        requireView().findViewById<QMUIRadiusImageView>(R.id.my_headurl).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.my_name).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_syssetting).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_consultant).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_coupon).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_evaluation).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_wallet).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener(this)
        requireView().findViewById<QMUIButton>(R.id.ll_top_login).setOnClickListener(this)
        requireView().findViewById<QMUIRadiusImageView2>(R.id.my_sao).setOnClickListener(this)
        requireView().findViewById<QMUIButton>(R.id.my_real_btn).setOnClickListener(this)
        requireView().findViewById<QMUIRelativeLayout>(R.id.real_rel).setOnClickListener(this)
        requireView().findViewById<QMUIButton>(R.id.real_btn).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_resource).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_meet).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_card).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.my_score).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_anyuan).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_GEO).setOnClickListener(this)
    }

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started; registering later, for example inside a click handler,
     * throws. Receives the result of ScanActivity started by launch.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        try {
            // When the result carries no data or no "SCAN_RESULT" extra, this is null and nothing
            // further happens.
            val QRCODE = result.data?.getStringExtra("SCAN_RESULT")
            if (QRCODE != null) {
                // Worked example: "a=XYZ&LoginType=6" splits into ["a", "XYZ&LoginType", "6"].
                // That gives qrCode "XYZ" after the replacements and loginType 6. Without
                // "LoginType", loginType is 5.
                loginType = 5
                // A code without "=" yields a single element, so list[1] throws and the catch
                // below resets the state. A non-numeric value after the second "=" fails toInt in
                // the same way.
                val list = QRCODE.split("=")
                qrCode = list[1]
                if (QRCODE.contains("LoginType")) {
                    loginType = list[2].toInt()
                    qrCode = qrCode.replace("&LoginType", "").replace("LoginType", "")
                }
                // An empty code skips the server call and opens the confirmation page at once.
                // Otherwise changeState posts first and opens the page from its callback.
                if (qrCode.isEmpty()) {
                    jump()
                } else {
                    changeState()
                }
            }
        } catch (e: java.lang.Exception) {
            // Any parse failure clears the code, restores type 5 and still opens the confirmation
            // page.
            qrCode = ""
            loginType = 5
            jump()
        }
    }


    /**
     * Rebuilds the header from cached values and runs on every onResume. In the logged-in branch
     * it starts four requests that fill the views later as responses arrive. In the logged-out
     * branch it shows "-" placeholders with empty units and hides the certification icon.
     */
    override fun initViews() {
        authStatus = SpUtil.Obtain("authStatus", -1) as Int
        isOldAuth = SpUtil.Obtain("isOldAuth", false) as Boolean
        loginToken = SpUtil.Obtain(activity, "loginToken", "").toString()
        val shareDot = SpUtil.Obtain("shareDot", false) as Boolean
        // shareDot becomes true the first time jumpCard runs, so the red dot shows only until the
        // card is first opened.
        requireView().findViewById<View?>(R.id.share_reddot)?.visibility = if (shareDot) View.GONE else View.VISIBLE
        if (loginToken.isNotEmpty()) {
            requireView().findViewById<QMUIButton?>(R.id.ll_top_login)?.visibility = View.GONE
            requireView().findViewById<QMUIButton?>(R.id.ll_top_btn)?.visibility = View.VISIBLE
            lawyerInfo()
            lawyerInfoList()
            queryNewestAuthInfo()
            queryDetail()
        } else {
            requireView().findViewById<TextView?>(R.id.my_name)?.text = "立即登录 >"
            requireView().findViewById<TextView?>(R.id.my_score)?.text = "登录后即可享受专属服务"
            requireView().findViewById<QMUIButton?>(R.id.ll_top_login)?.visibility = View.VISIBLE
            requireView().findViewById<QMUIButton?>(R.id.ll_top_btn)?.visibility = View.GONE
            requireView().findViewById<ImageView?>(R.id.my_rz_icon)?.visibility = View.GONE
            requireView().findViewById<TextView?>(R.id.tv_score)?.text = "-"
            requireView().findViewById<TextView?>(R.id.tv_unit_score)?.text = ""
            requireView().findViewById<TextView?>(R.id.tv_service)?.text = "-"
            requireView().findViewById<TextView?>(R.id.tv_unit_service)?.text = ""
            requireView().findViewById<TextView?>(R.id.tv_checkin)?.text = "-"
            requireView().findViewById<TextView?>(R.id.tv_unit_checkin)?.text = ""
            requireView().findViewById<TextView?>(R.id.tv_response)?.text = "-"
            requireView().findViewById<TextView?>(R.id.tv_unit_response)?.text = ""
        }
    }

    /**
     * Picks the text and style of the top profile card from the login state and dataPerfection.
     * onResume calls it right after initViews.
     */
    private fun initWatcher() {
        this.loginToken = SpUtil.Obtain(activity, "loginToken", "").toString()
        if (this.loginToken.isEmpty()) {
            this.setTop(R.mipmap.img_lawerpage, "我的资料", "完善信息，与当事人更近一步", "登录后查看 >", 2, "#DFE2E8", R.drawable.border_df_r16)
            requireView().findViewById<QMUIRelativeLayout?>(R.id.real_rel)?.visibility = View.GONE
        } else {
            // Worked example: "90%" becomes 90.0, which is above 89.9, so the button reads "去查看"
            // with dark text. "85%" becomes 85.0, which gets "去完善" with a blue gradient. An empty
            // string counts as 100.
            val perfection = if (this.dataPerfection.isNotEmpty())
                this.dataPerfection.replace("%", "").trim().toFloat()
            else
                100f
            if (perfection > 89.9) {
                this.setTop(R.mipmap.img_lawerpage, "我的资料", "品质服务，助力律师形象塑造", "去查看 >", 0, "#111F34", R.drawable.border_df_r16)
            } else {
                this.setTop(R.mipmap.img_lawerpage, "我的资料", "完善信息，与当事人更近一步", "去完善 >", 0, "#ffffff", R.drawable.button_gradient_blue)
            }
            // This listener is set only in the logged-in branch. It re-checks the token at tap
            // time, so a token cleared since then opens Login.
            requireView().findViewById<QMUIButton?>(R.id.ll_top_btn)?.setOnClickListener {
                if (this.loginToken.isEmpty()) {
                    startActivity(Intent(activity, Login::class.java))
                } else {
                    startActivity(Intent(activity, MyProfile::class.java))
                }
            }
        }
    }

    /**
     * Fills the top card. Title and subtitle go through Html.fromHtml, so they may contain markup;
     * API 24 and above use FROM_HTML_MODE_LEGACY, older versions the one-argument form. A border
     * value of 0 leaves the current width unchanged. top_btn_color must be a string
     * Color.parseColor accepts, such as "#111F34". border is a drawable resource set as the button
     * background.
     */
    private fun setTop(img: Int, top_title: String, top_subtitle: String, top_btn: String, top_btn_border: Int, top_btn_color: String, border: Int) {

        requireView().findViewById<ImageView?>(R.id.ll_top_img)?.setImageResource(img)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<TextView?>(R.id.ll_top_title)?.text = Html.fromHtml(top_title, Html.FROM_HTML_MODE_LEGACY)
            requireView().findViewById<TextView?>(R.id.ll_top_subtitle)?.text = Html.fromHtml(top_subtitle, Html.FROM_HTML_MODE_LEGACY)
        } else {
            requireView().findViewById<TextView?>(R.id.ll_top_title)?.text = Html.fromHtml(top_title)
            requireView().findViewById<TextView?>(R.id.ll_top_subtitle)?.text = Html.fromHtml(top_subtitle)
        }
        requireView().findViewById<QMUIButton?>(R.id.ll_top_btn)?.text = top_btn
        if (top_btn_border != 0) {
            requireView().findViewById<QMUIButton?>(R.id.ll_top_btn)?.setBorderWidth(top_btn_border)
        }
        requireView().findViewById<QMUIButton?>(R.id.ll_top_btn)?.setTextColor(Color.parseColor(top_btn_color))
        requireView().findViewById<QMUIButton?>(R.id.ll_top_btn)?.setBackgroundResource(border)
    }

    /**
     * Dispatches by view id. Most branches wrap their action in dealJumpCertify. ll_syssetting and
     * my_score open directly, while ll_consultant and ll_GEO only require a login token.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.my_sao -> {
                // The permission tip is shown before the check, and launch dismisses it once the
                // camera is granted.
                dealJumpCertify {
                    PermissionTipUtils.showTipNo(requireActivity(), Manifest.permission.CAMERA)
                    launchWithPermissionCheck()
                }
            }
            R.id.my_headurl, R.id.my_name -> {

                this.dealJumpCertify {
                    startActivity(Intent(activity, MyProfile::class.java))
                }
            }
            R.id.ll_syssetting -> {
                startActivity(Intent(activity, SystemSettings::class.java))
            }
            R.id.ll_consultant -> {
                if (loginToken.isEmpty()) {
                    startActivity(Intent(activity, Login::class.java))
                } else {
                    val params = com.alibaba.fastjson.JSONObject()
                    params["url"] = "root:pages/mine/myConsultant/index.js"
                    ARouter.getInstance().build("/pages/weex").withSerializable("params", params).navigation()
                }
            }

            R.id.ll_coupon -> {
                this.dealJumpCertify {
                    startActivity(Intent(activity, MyCoupon::class.java))
                }
            }

            R.id.ll_evaluation -> {
                this.dealJumpCertify {
                    startActivity(Intent(activity, MyEvaluteManager::class.java))
                }
            }
            R.id.ll_wallet -> {
                this.dealJumpCertify {
                    val params = com.alibaba.fastjson.JSONObject()
                    params["url"] = "root:pages/wallet/wallet.js"
                    ARouter.getInstance().build("/pages/weex").withSerializable("params", params).navigation()
                }
                //跳转钱包详情
            }
            // Status 3, 4, 5 or anything above 6 goes to AuthUtils.jump, and 6 shows the success
            // dialog. Status below 3 shows CertifyDialog with an empty callback, so only the
            // dialog's own actions take effect.
            R.id.real_rel, R.id.my_real_btn -> {
                if (this.authStatus >= 3 && this.authStatus != 6) {
                    AuthUtils.jump()
                } else if (this.authStatus == 6) {
                    val context = requireActivity()
                    dialog = VertifySuccessDialog(context)
                    (dialog as VertifySuccessDialog).setCallBack {
                        // The key joins "passShow" with the lawyerId, so each account keeps its
                        // own flag. dealReal reads the same key and hides the card once it is set.
                        SpUtil.Save("passShow" + SpUtil.Obtain(getContext(), "lawyerId", 0) as Int, true)
                        startActivity(Intent(activity, MyProfile::class.java))
                        requireView().findViewById<QMUIRelativeLayout?>(R.id.real_rel)?.visibility = View.GONE
                    }
                    dialog?.show()
                } else {
                    this.dealCertify {

                    }
                }
            }
            // Below 3 shows CertifyDialog. Every other status, including 6, goes to
            // AuthUtils.jump.
            R.id.real_btn -> {
                //认证
                if (this.authStatus < 3) {
                    this.dealCertify {

                    }
                } else {
                    AuthUtils.jump()
                }
            }
            R.id.ll_top_login -> {
                this.dealJumpCertify {
                    startActivity(Intent(activity, MyProfile::class.java))
                }
            }
            R.id.ll_setting -> {
                this.dealJumpCertify {
                    startActivity(Intent(activity, ServiceManager::class.java))
                }
            }
            R.id.ll_resource -> {
                this.dealJumpCertify {
                    val params = com.alibaba.fastjson.JSONObject()
                    params["url"] = "root:pages/local/claimGuide.js"
                    ARouter.getInstance().build("/pages/weex").withSerializable("params", params).navigation()
                }
            }
            R.id.ll_meet -> {
                this.dealJumpCertify {
                    val params = com.alibaba.fastjson.JSONObject()
                    params["url"] = "root:pages/mine/appointmentList/index.js"
                    ARouter.getInstance().build("/pages/weex").withSerializable("params", params).navigation()
                }
            }
            R.id.ll_card -> {
                jumpCard()
            }
            R.id.ll_anyuan -> {
                this.dealJumpCertify {
                    val params = com.alibaba.fastjson.JSONObject()
                    params["url"] = "root:pages/sourceCenter/sourceManager.js"
                    ARouter.getInstance().build("/pages/weex").withSerializable("params", params).navigation()
                }
            }
            R.id.ll_GEO->{
                // Reads the token fresh from SpUtil instead of the loginToken field.
                if (SpUtil.Obtain(activity, "loginToken", "").toString().isNotEmpty()) {
                    startActivity(Intent(context, PlatformWeb::class.java).putExtra("url", Config.GEO.toString()))
                } else {
                    startActivity(Intent(activity, Login::class.java))
                }
            }
            R.id.my_score -> {
                val params = com.alibaba.fastjson.JSONObject()
                val `object` = com.alibaba.fastjson.JSONObject()
                // Appends the stored lawyerId, or 0 when none is stored, to the page address. The
                // page opens through the activityweb route with empty params.
                `object`["url"] = "https://m.app.example/lawyer/" + SpUtil.Obtain(context, "lawyerId", 0) as Int
                `object`["params"] = params
                ARouter.getInstance().build("/pages/activityweb").withSerializable("params", `object`).navigation()
            }
        }
    }

    /**
     * Guarded by dealJumpCertify. It saves shareDot so later initViews calls keep the red dot
     * hidden, then builds ShareDialog from the info loaded by queryDetail.
     */
    fun jumpCard() {
        dealJumpCertify {
            SpUtil.Save("shareDot", true)
            requireView().findViewById<View?>(R.id.share_reddot)?.visibility = View.GONE
            this.shareDialog = ShareDialog(mActivity!!, this.info)
            this.shareDialog!!.toShare(object : ShareDialog.DialogCallBack {
                override fun save(bitmap: Bitmap) {
                    // The bitmap is kept in a field because storage only runs after the permission
                    // result arrives, and savePic reads it from there.
                    mBitmap = bitmap
                    PermissionTipUtils.showTipNo(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    this@Mine.storageWithPermissionCheck()
                }

                override fun share(bitmap: Bitmap) {
                    mBitmap = bitmap
                    // Shares the same bitmap as a mini-program card, with the stored lawyerId
                    // appended to the path, then closes the dialog.
                    ShareUtils.shareMiniprogram("http://m.app.example/YOUR_WX_APP_ID/" + SpUtil.Obtain("lawyerId", 0), "这是我的律师名片,请收下", "YOUR_MINI_PROGRAM_ID", "示例应用", mBitmap, ShareUtils.WEIXIN_SHARE_TYPE_TALK)
                    shareDialog?.dismiss()
                }
            })
            this.shareDialog!!.show()
        }
    }

    /**
     * Runs once the camera permission is granted. It closes the tip shown by the my_sao branch and
     * starts ScanActivity through launcher, whose callback reads "SCAN_RESULT".
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    internal fun launch() {
        PermissionTipUtils.dismiss()
        launcher.launch(Intent(activity, ScanActivity::class.java));
    }

    /**
     * Proceeds immediately, so the system prompt appears without an extra explanation screen.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    internal fun ShowRationaleForAlbum(request: PermissionRequest) {
        request.proceed()
    }

    /**
     * Denial and never-ask-again both open the same settings dialog. The cast requires the
     * fragment's context to be an Activity.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraDenied() {
        PermissionCheckUtils.showSettingDialog(context as Activity, "相机")
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onCameraNeverAskAgain() {
        PermissionCheckUtils.showSettingDialog(context as Activity, "相机")
    }

    /**
     * Runs once write permission is granted. It closes the tip shown by the share dialog's save
     * callback, then saves the bitmap.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun storage() {
        PermissionTipUtils.dismiss()
        savePic()
    }

    /**
     * Proceeds straight to the system prompt, the same as the camera rationale.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun showStorage(request: PermissionRequest) {
        request.proceed()
    }

    /**
     * Shows the same settings dialog as onShareNeverAskAgain.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    internal fun showDenied() {
        PermissionCheckUtils.showSettingDialog(context as Activity, "保存文件")
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onShareNeverAskAgain() {
        PermissionCheckUtils.showSettingDialog(context as Activity, "保存文件")
    }

    /**
     * mBitmap is null until a share dialog callback has stored a bitmap, and in that case only the
     * failure toast appears.
     */
    private fun savePic() {
        if (this.mBitmap != null) {
            QRCodeUtil.saveImageToGallery2(context as Activity, this.mBitmap)
            showToast("已保存到相册")
        } else {
            showToast("保存失败")
        }

    }

    /**
     * Uses the authStatus field as it stands when the response arrives. Because lawyerInfo and
     * queryNewestAuthInfo run at the same time, that may still be the cached SpUtil value. Only
     * status 6 shows the icon and the homepage hint.
     */
    fun dealDate(info: MyBean) {
        if (this.authStatus != 6) {
            requireView().findViewById<ImageView?>(R.id.my_rz_icon)?.visibility = View.GONE
            requireView().findViewById<TextView?>(R.id.my_score)?.text = "执业认证通过后可查看"
        } else {
            requireView().findViewById<ImageView?>(R.id.my_rz_icon)?.visibility = View.VISIBLE
            requireView().findViewById<TextView?>(R.id.my_score)?.text = "点击查看个人主页"
        }

        requireView().findViewById<TextView?>(R.id.my_name)?.text = info.userNameOmit
        if (activity != null) {
            // A non-empty headUrl that lacks "http" gets "http" prefixed. Empty values, or values
            // already containing "http", pass unchanged, with default_pic as the placeholder. The
            // activity check skips loading when the fragment is detached.
            if (!TextUtils.isEmpty(info.headUrl) && !info.headUrl.toString().contains("http")) {
                LoadImageUtils(this).loadCircularImage(requireView().findViewById<QMUIRadiusImageView>(R.id.my_headurl), "http" + info.headUrl, R.mipmap.default_pic)
            } else {
                LoadImageUtils(this).loadCircularImage(requireView().findViewById<QMUIRadiusImageView>(R.id.my_headurl), info.headUrl, R.mipmap.default_pic)
            }
        }
    }

    /**
     * Posts an empty body to "index". A null result or a failure leaves the views as initViews set
     * them. On success it fills the header and stats and caches the profile fields.
     */
    private fun lawyerInfo() {
        val http = RxHttp(activity)
        addLifecycle(http)
        http.postWithJson("index", JsonObject(), object : HttpResult<MyBean?>() {
            override fun OnSuccess(info: MyBean?, msg: String) {
                if (info != null) {
                    dealDate(info)

                    val isCooperation = info.isCooperation
                    val identityStatus = info.identityStatus
                    UserCenterUtil.refreshKV(context, "isCooperation", isCooperation)
                    UserCenterUtil.refreshKV(context, "identityStatus", identityStatus)
                    UserCenterUtil.refreshKV(context, "headUrl", info.headUrl)
                    UserCenterUtil.refreshKV(context, "userNameHandled", info.userNameHandled)
                    // The same values are cached through both UserCenterUtil and SpUtil.
                    // "myAuthStatus" is a separate key from "authStatus", which only
                    // queryNewestAuthInfo writes. "expirationTime" is written there too, so
                    // whichever response arrives last decides what dealJumpCertify reads.
                    SpUtil.Save(activity, "isCooperation", isCooperation)
                    SpUtil.Save(activity, "totalScore", info.totalScore)
                    SpUtil.Save(activity, "headUrl", info.headUrl)
                    SpUtil.Save(getContext(), "userNameOmit", info.userNameOmit)
                    SpUtil.Save(getContext(), "userNameHandled", info.userNameHandled)
                    SpUtil.Save(getContext(), "isOldAuth", info.isOldAuth)
                    SpUtil.Save(getContext(), "expirationTime", info.authExpirationTime)
                    SpUtil.Save(getContext(), "myAuthStatus", info.authStatus)

                    // Posted only after the cache writes above have run.
                    EventBus.getDefault().post(PushEvent(741))

                    val totalScore = requireView().findViewById<TextView>(R.id.tv_score)
                    if (totalScore != null) {
                        totalScore.text = info.totalScore.toString()
                    }

                    requireView().findViewById<TextView?>(R.id.tv_unit_score)?.text = "分"
                    // Worked example: "5分钟内" shows the number "5" with the unit "分钟内". Any text
                    // containing "较快" shows an empty number with the unit "较快".
                    if (!info.meanResponse.contains("较快")) {
                        requireView().findViewById<TextView?>(R.id.tv_response)?.text = info.meanResponse.replace("分钟内", "")
                        requireView().findViewById<TextView?>(R.id.tv_unit_response)?.text = "分钟内"
                    } else {
                        requireView().findViewById<TextView?>(R.id.tv_response)?.text = ""
                        requireView().findViewById<TextView?>(R.id.tv_unit_response)?.text = "较快"
                    }
                    // Counts from 0 to 9999 show as they are with the unit "人". Counts of 10000 or
                    // more, or negative counts, show the fixed text "10" with the unit "万+".
                    if (info.helpCount >= 0 && info.helpCount < 10000) {

                        requireView().findViewById<TextView?>(R.id.tv_service)?.text = info.helpCount.toString()
                        requireView().findViewById<TextView?>(R.id.tv_unit_service)?.text = "人"
                    } else {
                        requireView().findViewById<TextView?>(R.id.tv_service)?.text = "10"
                        requireView().findViewById<TextView?>(R.id.tv_unit_service)?.text = "万+"
                    }
                    // "3年" shows "3" with the unit "年". Any other text has "天" stripped, so "120天"
                    // shows "120" with the unit "天".
                    if (info.enterTime.contains("年")) {
                        requireView().findViewById<TextView?>(R.id.tv_checkin)?.text = info.enterTime.replace("年", "")
                        requireView().findViewById<TextView?>(R.id.tv_unit_checkin)?.text = "年"
                    } else {
                        requireView().findViewById<TextView?>(R.id.tv_checkin)?.text = info.enterTime.replace("天", "")
                        requireView().findViewById<TextView?>(R.id.tv_unit_checkin)?.text = "天"
                    }
                }
            }

            override fun OnFail(code: Int, msg: String) {}
        })
    }

    /**
     * Stores the completion text that initWatcher reads, but initWatcher runs from onResume and
     * not here, so the header style changes on a later resume. Also caches the mobile phone.
     * Failures are ignored.
     */
    private fun lawyerInfoList() {
        val http = RxHttp(activity)
        addLifecycle(http)
        http.postWithJson("lawyerInfoList", JsonObject(), object : HttpResult<MyProfileBean?>() {
            override fun OnSuccess(info: MyProfileBean?, msg: String) {
                dataPerfection = info!!.dataPerfection
                SpUtil.Save(context, "mobilePhone", info.mobilePhone)
            }

            override fun OnFail(code: Int, msg: String) {}
        })
    }

    /**
     * Saves type, status and expiry to SpUtil and updates the field before dealReal, so the card
     * and later click checks agree. Failures leave the previous card and status untouched.
     */
    private fun queryNewestAuthInfo() {
        val http = RxHttp(activity)
        addLifecycle(http)
        http.postWithJson("queryNewestAuthInfo", JsonObject(), object : HttpResult<AuthInfo?>() {
            override fun OnSuccess(info: AuthInfo?, msg: String?) {
                SpUtil.Save(context, "authType", info!!.type)
                SpUtil.Save(context, "authStatus", info.status)
                authStatus = info.status
                SpUtil.Save(context, "expirationTime", info.expirationTime)
                dealReal(info)
            }

            override fun OnFail(code: Int, msg: String) {

            }
        })
    }

    /**
     * Makes the card visible first; later branches may hide it again. Status below 3 gets the
     * first-time prompt. Every other status gets the shared bold white "重新认证" button, which
     * individual statuses then adjust.
     */
    fun dealReal(info: AuthInfo) {
        requireView().findViewById<QMUIRelativeLayout>(R.id.real_rel).visibility = View.VISIBLE
        if (info.status < 3) {
            //首次认证
            requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = Html.fromHtml("为保障您的账户安全，<font color='#EB372A'>请进行认证</font>")
            requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = "平台将严格保障您的数据和隐私安全"
            requireView().findViewById<ImageView?>(R.id.iv_img)?.visibility = View.GONE
            requireView().findViewById<QMUIButton?>(R.id.my_real_btn)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView?>(R.id.img_faceswiping2)?.visibility = View.VISIBLE
            requireView().findViewById<QMUIButton?>(R.id.real_btn)?.visibility = View.GONE

        } else {
            requireView().findViewById<ImageView?>(R.id.iv_img)?.visibility = View.VISIBLE
            requireView().findViewById<QMUIButton?>(R.id.my_real_btn)?.visibility = View.GONE
            requireView().findViewById<ImageView?>(R.id.img_faceswiping2)?.visibility = View.GONE
            requireView().findViewById<QMUIButton?>(R.id.real_btn)?.visibility = View.VISIBLE
            requireView().findViewById<QMUIButton?>(R.id.real_btn)?.background = ContextCompat.getDrawable(mActivity!!, R.drawable.button_gradient_real)
            requireView().findViewById<QMUIButton?>(R.id.real_btn)?.text = "重新认证 >"
            requireView().findViewById<QMUIButton?>(R.id.real_btn)?.setTextColor(Color.WHITE)
            val boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            requireView().findViewById<QMUIButton?>(R.id.real_btn)?.typeface = boldTypeface
            when {
                // Status 3 switches the button back to the bordered style with normal text and
                // "查看进度".
                info.status == 3 -> {
                    //待审核
                    requireView().findViewById<QMUIButton?>(R.id.real_btn)?.background = ContextCompat.getDrawable(mActivity!!, R.drawable.border_df_r16)
                    val normalTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                    requireView().findViewById<QMUIButton?>(R.id.real_btn)?.typeface = normalTypeface
                    requireView().findViewById<ImageView?>(R.id.iv_img)?.setImageResource(R.mipmap.img_underreview)
                    requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = "认证审核中, 请耐心等待"
                    requireView().findViewById<QMUIButton?>(R.id.real_btn)?.text = "查看进度 >"
                    requireView().findViewById<QMUIButton?>(R.id.real_btn)?.setTextColor(Color.parseColor("#111F34"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = Html.fromHtml("我们将在<font color='#EB372A'>1-3</font>个工作日完成审核", Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = Html.fromHtml("我们将在<font color='#EB372A'>1-3</font>个工作日完成审核")
                    }
                }
                // Status 4 keeps the shared button and only changes the image and texts.
                info.status == 4 -> {
                    //认证失败
                    requireView().findViewById<ImageView?>(R.id.iv_img)?.setImageResource(R.mipmap.img_wrong)
                    requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = "请按提示修改信息重新提交审核"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = Html.fromHtml("<font color='#EB372A'>认证失败</font>, 请重新认证", Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = Html.fromHtml("<font color='#EB372A'>认证失败</font>, 请重新认证")
                    }
                }
                // Status 5 shows the expiry date, formatted as "yyyy年MM月dd日" in red.
                info.status == 5 -> {
                    //已失效
                    requireView().findViewById<ImageView?>(R.id.iv_img)?.setImageResource(R.mipmap.img_wrong)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = Html.fromHtml("<font color='#EB372A'>认证已失效</font>， 请重新认证", Html.FROM_HTML_MODE_LEGACY)
                        requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = Html.fromHtml("<font color='#EB372A'>" + DateUtil.longToString(info.expirationTime, "yyyy年MM月dd日") + "</font> 失效", Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = Html.fromHtml("<font color='#EB372A'>认证已失效</font>，请重新认证")
                        requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = Html.fromHtml("<font color='#EB372A'>" + DateUtil.longToString(info.expirationTime, "yyyy年MM月dd日") + "</font> 失效")
                    }

                }
                // An expiry before now plus 30 days (2,592,000,000 ms), including one already
                // past, counts as expiring soon. For example, an expiry 10 days away shows the
                // warning. An expiry 60 days away hides the card when this lawyerId's passShow
                // flag is set, and otherwise shows the passed state with a green button.
                info.status == 6 -> {
                    val passShow = SpUtil.Obtain("passShow" + SpUtil.Obtain(context, "lawyerId", 0) as Int, false) as Boolean
                    val expirationTime = info.expirationTime
                    if (info.expirationTime < System.currentTimeMillis() + 30L * 24L * 60L * 60L * 1000L) {
                        requireView().findViewById<ImageView?>(R.id.iv_img)?.setImageResource(R.mipmap.img_timeover)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = Html.fromHtml("<font color='#EB372A'>认证即将失效</font>，请重新认证", Html.FROM_HTML_MODE_LEGACY)
                            requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = Html.fromHtml("<font color='#EB372A'>" + DateUtil.longToString(info.expirationTime, "yyyy年MM月dd日") + "</font>，失效", Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = Html.fromHtml("<font color='#EB372A'>认证即将失效</font>，请重新认证")
                            requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = Html.fromHtml("<font color='#EB372A'>" + DateUtil.longToString(info.expirationTime, "yyyy年MM月dd日") + "</font>，失效")
                        }
                    } else {
                        if (passShow) {
                            requireView().findViewById<QMUIRelativeLayout?>(R.id.real_rel)?.visibility = View.GONE
                        } else {
                            requireView().findViewById<QMUIRelativeLayout?>(R.id.real_rel)?.visibility = View.VISIBLE
                            //认证已通过
                            requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = "认证已通过"
                            requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = "恭喜您，相关权限已开启"
                            var drawable: Drawable? = ResourcesCompat.getDrawable(resources, R.mipmap.ic_success, null)
                            requireView().findViewById<TextView?>(R.id.my_real_certy)?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                            requireView().findViewById<ImageView?>(R.id.iv_img)?.visibility = View.GONE
                            requireView().findViewById<QMUIButton?>(R.id.my_real_btn)?.visibility = View.VISIBLE
                            requireView().findViewById<ImageView?>(R.id.img_faceswiping2)?.visibility = View.VISIBLE

                            val normalTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                            requireView().findViewById<QMUIButton?>(R.id.my_real_btn)?.typeface = normalTypeface

                            requireView().findViewById<QMUIButton?>(R.id.my_real_btn)?.text = "立即查看 >"
                            requireView().findViewById<QMUIButton?>(R.id.my_real_btn)?.setBackgroundResource(R.drawable.button_gradient_real_green)
                            requireView().findViewById<ImageView?>(R.id.img_faceswiping2)?.setImageResource(R.mipmap.img_renzheng_green)
                            requireView().findViewById<QMUIButton?>(R.id.real_btn)?.visibility = View.GONE
                        }
                    }
                }
                else -> {
                    // Covers statuses above 6. It reads isOldAuth from SpUtil rather than from the
                    // field.
                    if (SpUtil.Obtain("isOldAuth", false) as Boolean) {
                        requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = Html.fromHtml("为保障您的账户安全，<font color='#EB372A'>请进行认证</font>")
                        requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = "平台将严格保障您的数据和隐私安全"
                        requireView().findViewById<ImageView?>(R.id.iv_img)?.visibility = View.GONE
                        requireView().findViewById<QMUIButton?>(R.id.my_real_btn)?.visibility = View.VISIBLE
                        requireView().findViewById<ImageView?>(R.id.img_faceswiping2)?.visibility = View.VISIBLE
                        requireView().findViewById<QMUIButton?>(R.id.real_btn)?.visibility = View.GONE
                    } else {
                        // Same 30-day window as status 6. An expiry further away hides the card.
                        if (info.expirationTime < System.currentTimeMillis() + 30L * 24L * 60L * 60L * 1000L) {
                            requireView().findViewById<ImageView?>(R.id.iv_img)?.setImageResource(R.mipmap.img_timeover)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = Html.fromHtml("<font color='#EB372A'>认证即将失效</font>，请重新认证", Html.FROM_HTML_MODE_LEGACY)
                                requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = Html.fromHtml("<font color='#EB372A'>" + DateUtil.longToString(info.expirationTime, "yyyy年MM月dd日") + "</font>，失效", Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                requireView().findViewById<TextView?>(R.id.my_real_certy)?.text = Html.fromHtml("<font color='#EB372A'>认证即将失效</font>，请重新认证")
                                requireView().findViewById<TextView?>(R.id.my_real_txt)?.text = Html.fromHtml("<font color='#EB372A'>" + DateUtil.longToString(info.expirationTime, "yyyy年MM月dd日") + "</font>，失效")
                            }
                        } else {
                            requireView().findViewById<QMUIRelativeLayout?>(R.id.real_rel)?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts state 2 with the scanned code and the stored token. Both the success and the failure
     * callback call jump, so the confirmation page opens either way and the response body is
     * ignored.
     */
    private fun changeState() {
        val http = WebHttpWeex()
        val jsonObject = JSONObject()
        jsonObject["state"] = 2
        jsonObject["qrCode"] = qrCode
        jsonObject["token"] = SpUtil.Obtain(context, "loginToken", "") as String
        http.postHttp("oauth2", "/api/oauth/qrCode/changeState", jsonObject, object : HttpResultCall {
            override fun OnSuccess(result: String) {
                jump()
            }

            override fun OnFail(msg: String) {
                jump()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Reloads the same three requests as initViews but not queryDetail, so info is not refreshed
     * here.
     */
    override fun loadData() {
        this.lawyerInfo()
        this.lawyerInfoList()
        this.queryNewestAuthInfo()
    }

    override fun getContentView(): View {
        return requireView().findViewById<RelativeLayout>(R.id.rel_lawyerInfo)
    }

    /**
     * Re-reads status and token, then rebuilds the views and the top card. A pending
     * showPersonalCard flag opens the card once and is then cleared, even when dealJumpCertify
     * sends the user to Login instead.
     */
    override fun onResume() {
        super.onResume()
        this.authStatus = SpUtil.Obtain("authStatus", -1) as Int
        loginToken = SpUtil.Obtain(activity, "loginToken", "").toString()
        this.initViews()
        this.initWatcher()
        if (SpUtil.Obtain("showPersonalCard", false) == true) {
            jumpCard()
            SpUtil.Save("showPersonalCard", false)
        }
    }

    /**
     * Kept so onDestroy can dismiss the success dialog.
     */
    private var dialog: VertifySuccessDialog? = null

    private var certifyDialog: CertifyDialog? = null

    /**
     * Checks the token in SpUtil and shows a new CertifyDialog on each call, replacing the stored
     * reference. back.submit runs only when the dialog's look action fires.
     */
    private fun dealCertify(back: ClickBack) {
        if (SpUtil.Obtain(activity, "loginToken", "").toString().isEmpty()) {
            startActivity(Intent(activity, Login::class.java))
        } else {
            this.certifyDialog = CertifyDialog(mActivity!!)
            this.certifyDialog!!.toCertify(object : CertifyDialog.DialogCallBack {
                override fun look() {
                    back.submit()
                }
            })
            this.certifyDialog!!.show()
        }

    }

    /**
     * Dismisses both dialogs so they do not stay on screen after the fragment is destroyed, then
     * calls super last.
     */
    override fun onDestroy() {
        if (certifyDialog != null) {
            certifyDialog!!.dismiss()
            certifyDialog = null
        }

        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }

        super.onDestroy()
    }

    /**
     * Forwards to the generated two-argument overload. Without this call, permission results never
     * reach launch, storage or the denial handlers.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Gate used by most entries. For example, with authStatus 6, isOldAuth false and an expiry 90
     * days ahead, the callback runs at once. An expiry 10 days ahead, isOldAuth true or any other
     * status shows CertifyDialog instead, and the callback runs from its look action. Uses the
     * loginToken field rather than SpUtil.
     */
    fun dealJumpCertify(callBack: ClickBack) {
        if (loginToken.isEmpty()) {
            startActivity(Intent(activity, Login::class.java))
        } else {
            if (this.authStatus == 6) {
                // The default 0L counts as already expired, so no stored expiry leads to
                // CertifyDialog.
                val expirationTime = SpUtil.Obtain("expirationTime", 0L) as Long

                if (isOldAuth || expirationTime < System.currentTimeMillis() + 30L * 24L * 60L * 60L * 1000L) {
                    this.dealCertify(callBack)
                } else {
                    callBack.submit()
                }
            } else {
                this.dealCertify(callBack)
            }
        }
    }

    /**
     * Share card bitmap, set by both ShareDialog callbacks and read by savePic.
     */
    private var mBitmap: Bitmap? = null

    /**
     * Sends the stored lawyerId as a string, "0" when none is stored. A success replaces info for
     * later share cards, and a failure keeps the previous value.
     */
    private fun queryDetail() {
        val http = RxHttp(activity)
        addLifecycle(http)
        val params = JsonObject()
        params.addProperty("lawyerId", SpUtil.Obtain("lawyerId", 0).toString())
        http.postWithJson("detail", params, object : HttpResult<MyInfoBean>() {
            override fun OnSuccess(obj: MyInfoBean, msg: String?) {
                info = obj
            }

            override fun OnFail(code: Int, msg: String?) {}

        })
    }

    companion object {
        fun newInstance(): Mine {
            return Mine()
        }
    }
}
