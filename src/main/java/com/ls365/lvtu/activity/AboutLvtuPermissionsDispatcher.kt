/*
 * Runs the write-storage permission flow for the update check. checkUpdateWithPermissionCheck
 * requests the permission if it is missing, and the result handler sends a grant to checkUpdate
 * and a denial to onNeverAskAgain or showDenied.
 */
@file:JvmName("AboutLvtuPermissionsDispatcher")

package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKUPDATE = 0

internal val PERMISSION_CHECKUPDATE = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

fun AboutLvtu.checkUpdateWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHECKUPDATE)) {
        checkUpdate()
    } else {
        // Both missing-permission branches end in the same request with code 0.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKUPDATE)) {
            proceedCheckUpdatePermissionRequest()
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_CHECKUPDATE, REQUEST_CHECKUPDATE)
        }
    }
}

fun AboutLvtu.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKUPDATE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkUpdate()
            } else {
                // After a denial, a false rationale flag means the user chose not to be asked
                // again, so the never-ask-again path is taken.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKUPDATE)) {
                    onNeverAskAgain()
                } else {
                    showDenied()
                }
            }
        }
    }

}

internal fun AboutLvtu.proceedCheckUpdatePermissionRequest() {
    ActivityCompat.requestPermissions(this, PERMISSION_CHECKUPDATE, REQUEST_CHECKUPDATE)
}
internal fun AboutLvtu.cancelCheckUpdatePermissionRequest() {
    showDenied()
}
