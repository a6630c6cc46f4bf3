/*
 * Deferred permission request handed to BaseChat's rationale UI; proceed asks the system for the
 * playback permission under REQUEST_PLAYINGVOICE.
 */
package com.ls365.lvtu.base

import android.app.Activity
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class BaseChatPlayingVoicePermissionRequest(target: BaseChat) : PermissionRequest {
    private val weakTarget: WeakReference<BaseChat> = WeakReference(target)

    override fun proceed() {
        // Held weakly so a pending rationale does not keep a closed chat alive; if the target has
        // been collected, nothing happens.
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(
            target as Activity,
            BaseChatPermissionsDispatcher.PERMISSION_PLAYINGVOICE,
            BaseChatPermissionsDispatcher.REQUEST_PLAYINGVOICE
        )
    }

    override fun cancel() {
    }
}
