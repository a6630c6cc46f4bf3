/*
 * Runs storage() on MyConsultant only while storage permission is held. storageWithPermissionCheck
 * runs it directly, goes through showStorage when a rationale is due, or asks the system. The
 * system's answer returns under REQUEST_CONSULTANT_STORAGE to onRequestPermissionsResult, which
 * then calls storage() or showDenied().
 */
@file:JvmName("MyConsultantPermissionsDispatcher")

package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * Request code that ties the system's answer back to this check; the dispatcher ignores any other
 * code.
 */
internal const val REQUEST_CONSULTANT_STORAGE = 8

fun MyConsultant.storageWithPermissionCheck() {
    val PERMISSION_STORAGE = com.ls365.lvtu.activity.PERMISSION_STORAGE
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STORAGE)) {
        storage()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STORAGE)) {
            showStorage(MyConsultantStoragePermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_STORAGE, REQUEST_CONSULTANT_STORAGE)
        }
    }
}

fun MyConsultant.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CONSULTANT_STORAGE -> {
            // verifyPermissions passes only when every entry in grantResults is granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                storage()
            } else {
                showDenied()
            }
        }
    }
}
