/*
 * Continues the camera rationale step. proceed requests PERMISSION_GOCAMARE with code 6 if the
 * weakly held activity still exists, and cancel does nothing.
 */
package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ImageSelectGoCamarePermissionRequest(target: ImageSelect) : PermissionRequest {
    private val weakTarget: WeakReference<ImageSelect> = WeakReference<ImageSelect>(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_GOCAMARE, 6)

    }

    override fun cancel() {
    }
}
