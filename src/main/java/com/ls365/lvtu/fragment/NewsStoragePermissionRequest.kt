/*
 * Holds the pending storage request so the rationale shown by showStorage can later resume it or
 * abandon it.
 */
package com.ls365.lvtu.fragment

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class NewsStoragePermissionRequest(target: News) : PermissionRequest {
    /**
     * The target is held weakly, so proceed and cancel do nothing once the fragment has been
     * collected.
     */
    private val weakTarget: WeakReference<News> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_STORAGE, REQUEST_STORAGE)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDenied()
    }
}
