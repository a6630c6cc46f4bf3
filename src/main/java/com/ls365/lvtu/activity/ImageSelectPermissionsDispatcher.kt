/*
 * Wraps ImageSelect's album and camera actions in runtime permission checks. Each
 * WithPermissionCheck call runs the action at once if the permission is already held; otherwise it
 * shows a rationale or asks the system, tagging the request with its own code.
 * onRequestPermissionsResult matches that code, runs the action when the grant succeeds, and
 * otherwise calls a handler only when the system will no longer show a rationale. The granted path
 * runs only if ImageSelect passes its request code and grant results to this function.
 */
@file:JvmName("ImageSelectPermissionsDispatcher")

package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Ties the album request to the REQUEST_GETALBUM branch below, so it must differ from
 * REQUEST_GOCAMARE.
 */
private const val REQUEST_GETALBUM = 5

internal val PERMISSION_GETALBUM = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

private const val REQUEST_GOCAMARE = 6

internal val PERMISSION_GOCAMARE = arrayOf("android.permission.CAMERA")

fun ImageSelect.getAlbumWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETALBUM)) {
        getAlbum()
    } else {
        // The rationale check is true after an earlier plain denial, so the user sees an
        // explanation before being asked again.
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GETALBUM)) {
            ShowRationaleForAlbum(ImageSelectGetAlbumPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_GETALBUM, REQUEST_GETALBUM)
        }
    }
}

fun ImageSelect.goCamareWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GOCAMARE)) {
        goCamare()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GOCAMARE)) {
            ShowRationaleForCamera(ImageSelectGoCamarePermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_GOCAMARE, REQUEST_GOCAMARE)
        }
    }
}

fun ImageSelect.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_GETALBUM -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getAlbum()
            } else {
                // After a denial, no rationale means the user chose not to be asked again, so only
                // then is the handler called; a plain denial does nothing.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GETALBUM)) {
                    onCameraNeverAskAgain()
                }
            }
        }
        REQUEST_GOCAMARE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                goCamare()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GOCAMARE)) {
                    onCameraDenied()
                }
            }
        }
    }
}
