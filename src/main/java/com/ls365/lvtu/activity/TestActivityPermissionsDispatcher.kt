/*
 * Gates TestActivity's scanner on the CAMERA permission. launchWithPermissionCheck calls launch
 * when the permission is already granted; otherwise it shows the rationale or requests the
 * permission with REQUEST_LAUNCH. onRequestPermissionsResult completes that request. The JvmName
 * sets the Java class name for these top-level functions.
 */
@file:JvmName("TestActivityPermissionsDispatcher")

package com.ls365.lvtu.activity

import android.Manifest

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

internal const val REQUEST_LAUNCH = 10

internal val PERMISSION_LAUNCH = arrayOf(Manifest.permission.CAMERA)

fun TestActivity.launchWithPermissionCheck() {
    if ((PermissionUtils.hasSelfPermissions(this, *PERMISSION_LAUNCH))) {
        launch()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_LAUNCH)) {
            ShowRationaleForAlbum(TestActivityLaunchPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_LAUNCH, REQUEST_LAUNCH)
        }
    }
}

fun TestActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results for any other request code are ignored.
    when (requestCode) {
        REQUEST_LAUNCH -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                launch()
            } else {
                // After a refusal, no rationale means further prompts are suppressed, so the
                // never-ask-again handler runs; otherwise it counts as a plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_LAUNCH)) {
                    onCameraNeverAskAgain()
                } else {
                    onCameraDenied()
                }
            }
        }
    }
}
