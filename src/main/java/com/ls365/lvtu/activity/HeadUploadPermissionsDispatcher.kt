/*
 * Gates each of HeadUpload's two image sources on runtime permissions. Each check runs the action
 * at once when every permission is held. When a rationale is due, it hands a weak request object
 * to the activity's show method. Otherwise it asks the system with a private request code. Results
 * come back through the activity's permission override into the extension below, which matches the
 * same codes. Codes 3 and 4 are also written literally in the two request classes' proceed
 * methods, so the pairs must change together.
 */
@file:JvmName("HeadUploadPermissionsDispatcher")

package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

// Permission check extensions for HeadUpload

private const val REQUEST_CAMERA = 3

/**
 * Both entries must be granted before camera() runs.
 */
internal val PERMISSION_CAMERA = arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")

fun HeadUpload.cameraWithPermissionCheck() {
    when {
        PermissionUtils.hasSelfPermissions(this, *PERMISSION_CAMERA) -> {
            camera()
        }
        PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CAMERA) -> {
            showCamera(HeadUploadCameraPermissionRequest(this))
        }
        else -> {
            ActivityCompat.requestPermissions(this, PERMISSION_CAMERA, REQUEST_CAMERA)
        }
    }
}

private const val REQUEST_TOALBUM = 4

internal val PERMISSION_TOALBUM = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

fun HeadUpload.toAlbumWithPermissionCheck() {
    when {
        PermissionUtils.hasSelfPermissions(this, *PERMISSION_TOALBUM) -> {
            toAlbum()
        }
        PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_TOALBUM) -> {
            showStorage(HeadUploadToAlbumPermissionRequest(this))
        }
        else -> {
            ActivityCompat.requestPermissions(this, PERMISSION_TOALBUM, REQUEST_TOALBUM)
        }
    }
}

/**
 * verifyPermissions is true only when every result is granted; any other request code is ignored.
 */
fun HeadUpload.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CAMERA -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                camera()
            } else {
                onCameraDenied()
            }
        }
        REQUEST_TOALBUM -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                toAlbum()
            } else {
                onalbum()
            }
        }
    }
}
