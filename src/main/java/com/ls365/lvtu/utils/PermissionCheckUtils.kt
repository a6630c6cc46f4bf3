/*
 * Sends the user to system settings in three cases: a dialog pointing to the app's details page
 * after a permission was denied, the unknown-sources page before an update is installed, and the
 * notification settings. Each builds an Intent for this app's package and starts it from the given
 * activity.
 */
package com.ls365.lvtu.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import com.ls365.lvtu.dialog.CustomDialog

class PermissionCheckUtils {
    companion object {

        /**
         * Explains that a denied permission is needed and offers the app's settings page.
         */
        fun showSettingDialog(activity: Activity, permissionName: String) {
            val dialog = CustomDialog(activity)
            dialog.setTitle("权限申请")
            dialog.setContentMsg("该功能需要使用${permissionName}，请前往设置开启权限")
            dialog.setNegativeButton("取消", View.OnClickListener { dialog.dismiss() })
            dialog.setPositiveButton("去设置", View.OnClickListener {
                dialog.dismiss()
                // The "package:" Uri selects this app's own details page.
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
                )
            })
            dialog.show()
        }

        /**
         * Installs the downloaded update; without the install-unknown-apps right the settings page
         * opens first and the caller installs on its result (request code 996).
         */
        fun checkInstallPermission(activity: Activity) {
            // The right to install unknown apps exists only from Android 8.0; below that,
            // UpDataUtils.installApk runs at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
                activity.startActivityForResult(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName)),
                    996
                )
            } else {
                UpDataUtils.installApk(activity)
            }
        }

        /**
         * Opens the app's notification settings.
         */
        fun toNotifySetting(activity: Activity) {
            // The per-app notification page needs Android 8.0 and the package extra; older
            // versions open the app details page instead.
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            } else {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
            }
            activity.startActivity(intent)
        }
    }
}
