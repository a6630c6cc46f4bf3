/*
 * Lets the camera rationale shown by Mine either request the camera permission again under
 * REQUEST_LAUNCH (proceed) or report the denial through onCameraDenied (cancel). Mine is held only
 * through a WeakReference, so both calls return without effect once the fragment has been
 * collected.
 */
package com.ls365.lvtu.fragment

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class MineLaunchPermissionRequest(target: Mine) : PermissionRequest {
    private val weakTarget: WeakReference<Mine> = WeakReference(target)
    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_LAUNCH, REQUEST_LAUNCH)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onCameraDenied()
    }
}
