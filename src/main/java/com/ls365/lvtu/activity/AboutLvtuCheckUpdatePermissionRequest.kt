/*
 * Holds the activity through a weak reference so a pending permission request does not keep it
 * alive. proceed asks for write-storage permission with code 0, and cancel reports the denial.
 */
package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

private class AboutLvtuCheckUpdatePermissionRequest(target: AboutLvtu) : PermissionRequest {
    private val weakTarget: WeakReference<AboutLvtu> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_CHECKUPDATE, 0)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDenied()
    }
}
