/*
 * A test screen that opens PlatformWeb with a URL, either typed into edit_test and sent with
 * test_btn, or taken from a QR scan. initViews calls launchWithPermissionCheck, which runs launch
 * once the camera permission is held. launch starts ScanActivity for a result, and
 * onActivityResult forwards the trimmed SCAN_RESULT as the url extra. The permission callbacks
 * below are called from the dispatcher functions.
 */
package com.ls365.lvtu.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText

import app.eeui.framework.activity.ScanActivity

import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.utils.PermissionCheckUtils
import com.ls365.lvtu.utils.PermissionTipUtils

import permissions.dispatcher.PermissionRequest

class TestActivity : BaseActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // requestCode and resultCode are not checked; any non-null data opens PlatformWeb,
            // with a null url extra if SCAN_RESULT is absent.
            var temp = data?.getStringExtra("SCAN_RESULT")
            Log.e("TAG", "11onActivityResult data${temp}")

            if (data != null) {
                startActivity(
                    Intent(this@TestActivity, PlatformWeb::class.java).putExtra(
                        "url",
                        temp?.trim()
                    )
                )
            }


        } catch (e: Exception) {
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The two-argument call resolves to the dispatcher extension, which routes REQUEST_LAUNCH
        // results to launch or to the denial handlers.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    internal fun launch() {
        // Hides the permission tip before the scanner opens.
        PermissionTipUtils.dismiss()
        startActivityForResult(Intent(this, ScanActivity::class.java), 111)
    }

    internal fun ShowRationaleForAlbum(request: PermissionRequest) {
        // Proceeds at once, so the rationale case ends in the same system permission request
        // without extra UI.
        request.proceed()
    }

     /**
      * A plain denial and a never-ask-again both show the same settings dialog naming the camera.
      */
     fun onCameraDenied() {
        PermissionCheckUtils.showSettingDialog(this@TestActivity, "相机")
    }

     fun onCameraNeverAskAgain() {
        PermissionCheckUtils.showSettingDialog(this@TestActivity, "相机")
    }

    override fun initViews() {
        setTitle("跳转测试页面")
        setBack()
        launchWithPermissionCheck()

    }

    override fun getLayoutId(): Int = R.layout.activity_test_web

    override fun setViewClick() {
        findViewById<View>(R.id.test_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.test_btn) {
            Log.e("TAG", "edit_test.text" + findViewById<EditText>(R.id.edit_test).text)
            startActivity(
                Intent(
                    this@TestActivity,
                    PlatformWeb::class.java
                ).putExtra("url", findViewById<EditText>(R.id.edit_test).text.toString())
            )
        }
    }
}
