/*
 * Makes SelectMapPoint's requestLocationPermission depend on the fine-location permission. If the
 * permission is granted, the method runs at once. Otherwise the activity either shows its
 * rationale through showRefreshLoction, which receives a request object, or asks the system, and
 * onRequestPermissionsResult completes the flow.
 */
@file:JvmName("SelectMapPointPermissionsDispatcher")

package com.ls365.lvtu.router

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_REQUESTLOCATIONPERMISSION : Int = 9

internal val PERMISSION_REQUESTLOCATIONPERMISSION : Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

fun SelectMapPoint.requestLocationPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_REQUESTLOCATIONPERMISSION)) {
        requestLocationPermission()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTLOCATIONPERMISSION)) {
            showRefreshLoction(SelectMapPointRequestLocationPermissionPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION)
        }
    }
}

/**
 * The activity has to forward its permission result here. Request codes other than 9 are ignored,
 * and verifyPermissions decides between running the action and calling showDenied.
 */
fun SelectMapPoint.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_REQUESTLOCATIONPERMISSION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestLocationPermission()
            } else {
                showDenied()
            }
        }
    }
}
