/*
 * Lets PermissionsDispatcher resume the show-voice permission request for a BaseChat screen, which
 * it holds weakly so that a pending request does not keep the screen alive.
 */
package com.ls365.lvtu.base

import android.app.Activity
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class BaseChatShowVoicePermissionRequest(target: BaseChat) : PermissionRequest {
    private val weakTarget: WeakReference<BaseChat> = WeakReference(target)

    override fun proceed() {
        // Does nothing once the screen has been collected.
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(
            target as Activity,
            BaseChatPermissionsDispatcher.PERMISSION_SHOWVOICE,
            2
        )
    }

    override fun cancel() {

    }

}
