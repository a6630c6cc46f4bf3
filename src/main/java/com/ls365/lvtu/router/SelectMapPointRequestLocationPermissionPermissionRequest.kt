/*
 * Lets the rationale prompt continue or abandon SelectMapPoint's location request, and does
 * nothing once the activity has been collected.
 */
package com.ls365.lvtu.router

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class SelectMapPointRequestLocationPermissionPermissionRequest(target: SelectMapPoint) : PermissionRequest {
    /**
     * Held weakly so that a pending prompt does not keep the activity alive.
     */
    private val weakTarget : WeakReference<SelectMapPoint> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // 9 is the location permission request code used by the dispatcher
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, 9)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDenied()
    }
}
