/*
 * Holds HeadUpload weakly, so a pending request does not keep it alive. proceed asks again for
 * PERMISSION_TOALBUM with code 4, the code the dispatcher routes to toAlbum(). cancel calls
 * onalbum. Both do nothing once the activity is gone.
 */
package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

// A weak referenced PermissionRequest for the album permission

internal class HeadUploadToAlbumPermissionRequest(target: HeadUpload) : PermissionRequest {
    private val weakTarget: WeakReference<HeadUpload> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_TOALBUM, 4)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onalbum()
    }
}
