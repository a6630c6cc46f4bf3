/*
 * The request handed to ShowRationaleForAlbum: proceed asks for camera permission with
 * REQUEST_LAUNCH, and cancel calls onCameraDenied. It holds the activity through a WeakReference,
 * so both do nothing once the activity has been collected.
 */
package com.ls365.lvtu.activity

import android.app.Activity

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class TestActivityLaunchPermissionRequest(target: TestActivity) : PermissionRequest {
    private val weakTarget: WeakReference<TestActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get()?: return
        ActivityCompat.requestPermissions(target as Activity, PERMISSION_LAUNCH,
                REQUEST_LAUNCH)
    }

    override fun cancel() {
        val target = weakTarget.get()?: return
        target.onCameraDenied()
    }
}
