/*
 * Same pattern as the camera request, for storage: proceed asks for write access to external
 * storage under REQUEST_STORAGE, and cancel calls showDenied. Both do nothing once the weakly held
 * Mine is gone.
 */
package com.ls365.lvtu.fragment

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class MineStoragePermissionRequest(target: Mine) : PermissionRequest {
    private val weakTarget: WeakReference<Mine> = WeakReference(target)
    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_STORAGE, REQUEST_STORAGE)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDenied()
    }
}
