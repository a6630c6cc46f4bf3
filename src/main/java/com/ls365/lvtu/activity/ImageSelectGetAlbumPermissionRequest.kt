/*
 * Continues the storage rationale step. proceed asks the system for PERMISSION_GETALBUM with
 * request code 5 if the weakly held activity still exists, and cancel does nothing.
 */
package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ImageSelectGetAlbumPermissionRequest(target: ImageSelect) : PermissionRequest {
    private val weakTarget: WeakReference<ImageSelect> =
        WeakReference<ImageSelect>(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_GETALBUM, 5)
    }

    override fun cancel() {
    }
}
