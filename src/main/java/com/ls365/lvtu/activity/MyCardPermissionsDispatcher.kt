/*
 * Drives the storage permission for MyCard. storageWithPermissionCheck either saves at once, hands
 * a PermissionRequest to showStorage when a rationale is due, or asks the system directly.
 * onRequestPermissionsResult then routes the system's answer to storage, showDenied or
 * onCameraNeverAskAgain.
 */
@file:JvmName("MyCardPermissionsDispatcher")

package com.ls365.lvtu.activity

import android.Manifest

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

internal fun MyCard.storageWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STORAGE)) {
        storage()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this,  *PERMISSION_STORAGE)) {
            showStorage(MyCardStoragePermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_STORAGE, REQUEST_STORAGE)
        }
    }
}

private const val REQUEST_STORAGE = 7

internal val PERMISSION_STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

internal fun MyCard.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STORAGE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                storage()
            } else {
                // If a rationale is no longer offered after a refusal, the user has chosen never
                // to be asked again; otherwise it was a plain denial. Other request codes are
                // ignored.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this,  *PERMISSION_STORAGE)) {
                    onCameraNeverAskAgain()
                } else {
                    showDenied()
                }
            }
        }
    }
}
