/*
 * Holds a pending storage request for MyConsultant through a weak reference, so the request does
 * not keep a finished activity alive. proceed asks the system again, and cancel reports a denial.
 */
package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class MyConsultantStoragePermissionRequest(target: MyConsultant) : PermissionRequest {
    private val weakTarget: WeakReference<MyConsultant> = WeakReference(target)

    override fun proceed() {
        // If the activity has been collected, the request is dropped without doing anything.
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_CONSULTANT_STORAGE)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDenied()
    }

}
