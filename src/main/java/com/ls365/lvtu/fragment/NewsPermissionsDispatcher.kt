/*
 * Puts the News screen's storage action behind a runtime permission check.
 * storageWithPermissionCheck runs storage() when the permission is already held, shows a rationale
 * when the system advises one, and otherwise asks for it. The REQUEST_STORAGE result must be
 * passed to onRequestPermissionsResult to finish the flow.
 */
@file:JvmName("NewsPermissionsDispatcher")

package com.ls365.lvtu.fragment

import permissions.dispatcher.PermissionUtils

fun News.storageWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_STORAGE)) {
        storage()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STORAGE)) {
        showStorage(NewsStoragePermissionRequest(this))
    } else {
        requestPermissions(PERMISSION_STORAGE, REQUEST_STORAGE)
    }
}

fun News.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STORAGE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                storage()
            } else {
                // A denial with no rationale left to show is treated as never-ask-again. A plain
                // denial goes to showDenied.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STORAGE)) {
                    onShareNeverAskAgain()
                } else {
                    showDenied()
                }
            }
        }
    }
}
