/*
 * Runs Mine's camera and storage permission flows, each keyed by its own request code. A
 * WithPermissionCheck call runs the guarded action at once when the permission is already held. It
 * shows Mine's rationale with a request object when the system says a rationale is due, and
 * otherwise asks the system directly. The system's result must be forwarded to
 * onRequestPermissionsResult, which runs the action, reports never-ask-again or reports denial for
 * the matching code.
 */
package com.ls365.lvtu.fragment

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Codes 7 and 8 tell the two flows apart in onRequestPermissionsResult, so they must stay
 * distinct.
 */
internal const val REQUEST_LAUNCH = 7

internal val PERMISSION_LAUNCH = arrayOf(Manifest.permission.CAMERA)

internal fun Mine.launchWithPermissionCheck() {
    when {
        PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_LAUNCH) -> {
            launch()
        }
        PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_LAUNCH) -> {
            ShowRationaleForAlbum(MineLaunchPermissionRequest(this))
        }
        else -> {
            requestPermissions(PERMISSION_LAUNCH, REQUEST_LAUNCH)
        }
    }
}

internal const val REQUEST_STORAGE = 8

internal val PERMISSION_STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

internal fun Mine.storageWithPermissionCheck() {
    when {
        PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_STORAGE) -> {
            storage()
        }
        PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STORAGE) -> {
            showStorage(MineStoragePermissionRequest(this))
        }
        else -> {
            requestPermissions(PERMISSION_STORAGE, REQUEST_STORAGE)
        }
    }
}

/**
 * A request code other than the two defined here is ignored.
 */
internal fun Mine.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_LAUNCH -> {
            when {
                PermissionUtils.verifyPermissions(*grantResults) -> {
                    launch()
                }
                // After a refusal, a false rationale flag means the user chose not to be asked
                // again, so the never-ask-again handler runs instead of the plain denial.
                !PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_LAUNCH) -> {
                    onCameraNeverAskAgain()
                }
                else -> {
                    onCameraDenied()
                }
            }
        }
        REQUEST_STORAGE -> {
            when {
                PermissionUtils.verifyPermissions(*grantResults) -> {
                    storage()
                }
                !PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STORAGE) -> {
                    onShareNeverAskAgain()
                }
                else -> {
                    showDenied()
                }
            }
        }
    }
}
