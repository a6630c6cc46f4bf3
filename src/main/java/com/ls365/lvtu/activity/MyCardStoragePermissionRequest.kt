/*
 * Lets showStorage resume or drop the storage request: proceed asks the system with the
 * dispatcher's permission array, and cancel reports a denial.
 */
package com.ls365.lvtu.activity

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class MyCardStoragePermissionRequest(target: MyCard) : PermissionRequest {
    /**
     * Weak, so a pending request does not keep a finished activity alive; once the reference is
     * cleared, both methods do nothing.
     */
    private val weakTarget: WeakReference<MyCard> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // 7 is the storage request code used by the dispatcher
        ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, 7)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDenied()
    }
}
