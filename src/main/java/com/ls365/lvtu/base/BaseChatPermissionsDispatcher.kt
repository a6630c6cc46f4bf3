/*
 * Permission gates for two BaseChat actions: recording voice needs RECORD_AUDIO, playing voice
 * needs READ_EXTERNAL_STORAGE. Each gate runs the action at once if the permission is granted. If
 * the system wants a rationale, it shows one through a request object; otherwise it asks the
 * system. The system's answer comes back through onRequestPermissionsResult, matched by request
 * code.
 */
package com.ls365.lvtu.base

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/** Request codes and permissions of BaseChat; the request classes read them from here. */
object BaseChatPermissionsDispatcher {
    internal const val REQUEST_SHOWVOICE = 2
    internal val PERMISSION_SHOWVOICE = arrayOf("android.permission.RECORD_AUDIO")
    internal const val REQUEST_PLAYINGVOICE = 3
    internal val PERMISSION_PLAYINGVOICE = arrayOf("android.permission.READ_EXTERNAL_STORAGE")
}

internal fun BaseChat.showVoiceWithPermissionCheck() {
    val perms = BaseChatPermissionsDispatcher.PERMISSION_SHOWVOICE
    if (PermissionUtils.hasSelfPermissions(this, *perms)) {
        showVoice()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *perms)) {
        ShowRationaleForVoice(BaseChatShowVoicePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, perms, BaseChatPermissionsDispatcher.REQUEST_SHOWVOICE)
    }
}

internal fun BaseChat.playingVoiceWithPermissionCheck() {
    val perms = BaseChatPermissionsDispatcher.PERMISSION_PLAYINGVOICE
    if (PermissionUtils.hasSelfPermissions(this, *perms)) {
        playingVoice()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *perms)) {
        // BaseChatPlayingVoicePermissionRequest.proceed repeats the system request with
        // REQUEST_PLAYINGVOICE, so its answer also lands in onRequestPermissionsResult.
        ShowRationaleFoVoice(BaseChatPlayingVoicePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, perms, BaseChatPermissionsDispatcher.REQUEST_PLAYINGVOICE)
    }
}

/** Granted runs the annotated method; a denial without rationale is "never ask again". */
internal fun BaseChat.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Request codes other than 2 and 3 pass through untouched.
    when (requestCode) {
        // A denied recording request does nothing further; only the playback request reports a
        // permanent denial.
        BaseChatPermissionsDispatcher.REQUEST_SHOWVOICE ->
            if (PermissionUtils.verifyPermissions(*grantResults)) showVoice()
        BaseChatPermissionsDispatcher.REQUEST_PLAYINGVOICE ->
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                playingVoice()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(
                    this, *BaseChatPermissionsDispatcher.PERMISSION_PLAYINGVOICE)) {
                // A denial that leaves no rationale to show means the user chose never ask again,
                // so onCameraNeverAskAgain runs.
                onCameraNeverAskAgain()
            }
    }
}
