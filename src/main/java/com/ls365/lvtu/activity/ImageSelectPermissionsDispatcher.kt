@file:JvmName("ImageSelectPermissionsDispatcher")

package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import java.lang.ref.WeakReference

/**
 * Request codes 5 and 6 must stay distinct, because onRequestPermissionsResult routes each result
 * back by its code.
 */
private const val REQUEST_GETALBUM = 5

private val PERMISSION_GETALBUM = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

private class ImageSelectGetAlbumPermissionRequest(target: ImageSelect) : PermissionRequest {

    // Held weakly so a pending rationale prompt does not keep a finished activity alive; once it
    // is collected, proceed and cancel do nothing.
    private val weakTarget: WeakReference<ImageSelect> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_GETALBUM, REQUEST_GETALBUM)
    }

    override fun cancel() {
    }
}

private const val REQUEST_GOCAMARE = 6

private val PERMISSION_GOCAMARE = arrayOf("android.permission.CAMERA")

private class ImageSelectGoCamarePermissionRequest(target: ImageSelect) : PermissionRequest {

    private val weakTarget: WeakReference<ImageSelect> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_GOCAMARE, REQUEST_GOCAMARE)
    }

    override fun cancel() {
    }
}

fun ImageSelect.getAlbumWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETALBUM)) {
        getAlbum()
    } else {
        // This is true only after an earlier denial without never-ask-again, so the screen
        // explains first and the user's choice drives proceed or cancel.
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
                // After a denial, no rationale means the system will no longer show the prompt, so
                // this is handled as never-ask-again.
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
