/*
 * Shows the About screen with a fixed version label and routes taps on five entries to web pages,
 * the app-store listing or an update check. The update check needs write-storage permission, which
 * the dispatcher extensions obtain before calling back into checkUpdate, showDenied or
 * onNeverAskAgain. Later update steps arrive through an UpdateEvent subscriber and an activity
 * result that installs the APK.
 */
package com.ls365.lvtu.activity

import android.Manifest.permission
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.ls365.lvtu.Interface.HttpResultCall
import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.event.UpdateEvent
import com.ls365.lvtu.global.Config
import com.ls365.lvtu.router.ShowWebInfo
import com.ls365.lvtu.utils.PermissionCheckUtils
import com.ls365.lvtu.utils.PermissionTipUtils
import com.ls365.lvtu.utils.UpDataUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AboutLvtu : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
       return R.layout.activity_about
    }

    override fun initViews() {
        setBack()
        setTitle("关于律图")
        // The version is a hard-coded literal, not read from package metadata, so it changes only
        // when edited here.
        findViewById<TextView>(R.id.about_version).text = "Version2.10.36"
    }

    override fun setViewClick() {
        findViewById<TextView>(R.id.about_score).setOnClickListener(this)
        findViewById<TextView>(R.id.about_new).setOnClickListener(this)
        findViewById<TextView>(R.id.about_introduce).setOnClickListener(this)
        findViewById<TextView>(R.id.about_agremment).setOnClickListener(this)
        findViewById<TextView>(R.id.about_policy).setOnClickListener(this)
    }

    /**
     * A null view makes the when match nothing, so the click is ignored.
     */
    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.about_agremment->{
                startActivity(Intent(this,ShowWebInfo::class.java).putExtra("url",Config.USER_AGREEMENT))
            }
            R.id.about_introduce->{
                startActivity(Intent(this,ShowWebInfo::class.java).putExtra("url",Config.LVTU_INTRODUCE))
            }
            R.id.about_new->{
                // The tip stays up during the permission request, and both checkUpdate and
                // onResume dismiss it.
                PermissionTipUtils.showTipNo(this,permission.WRITE_EXTERNAL_STORAGE)
                checkUpdateWithPermissionCheck()
            }
            R.id.about_policy->{
                startActivity(Intent(this,ShowWebInfo::class.java).putExtra("url", Config.LVTU_POLICY))
            }
            R.id.about_score->{
               goToMarket()
            }
        }
    }

    /**
     * This runs only once permission is granted, and a failed appData call is reported to the user
     * as already being on the latest version.
     */
    fun checkUpdate(){
        PermissionTipUtils.dismiss()
        UpDataUtils.appData(true,object :HttpResultCall{
            override fun OnSuccess(result: String?) {

            }
            override fun OnFail(msg: String?) {
                showToast("您已经是最新版了!")
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the dispatcher extension, which acts only on request code 0.
        onRequestPermissionsResult(requestCode,grantResults)
    }

    /**
     * Internal so the permission request object and the dispatcher can call it when permission is
     * denied.
     */
    internal fun showDenied() {
        PermissionCheckUtils.showSettingDialog(this@AboutLvtu,"读取文件")
    }

    /**
     * 权限禁止并且勾选不再提示，启动app信息设置界面
     */
    fun onNeverAskAgain() {
        PermissionCheckUtils.showSettingDialog(this@AboutLvtu,"读取文件")
    }


    /**
     * The catch keeps the screen running when no app can handle market URIs.
     */
    private fun goToMarket() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateEvent(bean:UpdateEvent){
         PermissionCheckUtils.checkInstallPermission(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 996 triggers UpDataUtils.installApk, and resultCode and data are not
            // checked.
            996 -> {
                UpDataUtils.installApk(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        PermissionTipUtils.dismiss()
    }
}
