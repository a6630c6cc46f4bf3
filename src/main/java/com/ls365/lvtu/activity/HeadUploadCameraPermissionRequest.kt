/*
 * Holds HeadUpload weakly, so a pending request does not keep it alive. proceed asks again for
 * PERMISSION_CAMERA with code 3, the code the dispatcher routes to camera(). cancel calls
 * onCameraDenied. Both do nothing once the activity is gone.
 */
package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

// A weak referenced PermissionRequest for the camera permissions

internal class HeadUploadCameraPermissionRequest(target: HeadUpload) : PermissionRequest {
    private val weakTarget: WeakReference<HeadUpload> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, 3)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onCameraDenied()
    }
}
