/*
 * Shows an AlerterPermission banner explaining why a permission is wanted, but only while that
 * permission is not yet granted. Every show method writes its banner into the one shared alert
 * field without hiding an earlier one, so dismiss hides only the most recent banner. showTip uses
 * caller-given text and the default duration. The showTipNo and showTipNo2 methods choose a
 * Chinese title and description from the permission name and keep the banner up until dismiss or a
 * swipe.
 */
package com.ls365.lvtu.utils

import android.Manifest
import android.app.Activity

import com.tapadoo.alerter.AlerterPermission

import permissions.dispatcher.PermissionUtils

class PermissionTipUtils {
    companion object {

        /**
         * Shared by all show methods; dismiss clears it.
         */
        var alert: AlerterPermission? = null

        /**
         * No infinite duration here, so this banner times out on its own.
         */
        fun showTip(context: Activity, Permissions: String, title: String, text: String) {
            if (!PermissionUtils.hasSelfPermissions(context, Permissions)) {
                alert = AlerterPermission.create(context)
                alert?.setTitle(title)
                alert?.setText(text)
                alert?.enableSwipeToDismiss()
                alert?.show()
            }
        }

        fun showTipNo(context: Activity, permissions: String) {
            // Media text is the default, kept for any permission not matched below.
            var titl: String = "媒体访问权限使用说明"
            var des: String = "用于读取和存储本地的图片、视频等资源"
            when (permissions) {
                Manifest.permission.RECORD_AUDIO -> {
                    titl = "录音权限使用说明"
                    des = "用于录制视频声音或语音交互"
                }
                Manifest.permission.CAMERA -> {
                    titl = "相机权限使用说明"
                    des = "用于拍照/录制视频或扫描二维码等信息"
                }
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    titl = "媒体访问权限使用说明"
                    des = "用于读取和存储本地的图片、视频等资源"
                }
            }
            // The grant check uses the same permission whose text was chosen.
            if (!PermissionUtils.hasSelfPermissions(context, permissions)) {
                alert = AlerterPermission.create(context)
                alert?.setTitle(titl)
                alert?.setText(des)
                alert?.enableInfiniteDuration(true)
                alert?.enableSwipeToDismiss()
                alert?.show()
            }
        }

        fun showTipNo(context: Activity, permissions: Array<String>) {
            var titl: String = "媒体访问权限使用说明"
            var des: String = "用于读取和存储本地的图片、视频等资源"
            // Reads indexes 0 and 1, so the array needs at least two entries; only CAMERA followed
            // by WRITE_EXTERNAL_STORAGE, in that order, gets the combined text.
            if (permissions[0] == Manifest.permission.CAMERA && permissions[1] == Manifest.permission.WRITE_EXTERNAL_STORAGE) { //相机和媒体访问权限的说明
                titl = "相机权限及媒体访问权限使用说明"
                des = "用于拍照/录制视频或扫描二维码等信\n用于读取和存储本地的图片、视频等资源"
            }
            // Only storage is checked, whatever the array holds: if storage is granted, no banner
            // appears even when camera is missing.
            if (!PermissionUtils.hasSelfPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                alert = AlerterPermission.create(context)
                alert?.setTitle(titl)
                alert?.setText(des)
                alert?.enableInfiniteDuration(true)
                alert?.enableSwipeToDismiss()
                alert?.show()
            }
        }

        /**
         * Same behaviour as the single-permission showTipNo.
         */
        fun showTipNo2(context: Activity, permissions: String) {
            var titl: String = "媒体访问权限使用说明"
            var des: String = "用于读取和存储本地的图片、视频等资源"
            when (permissions) {
                Manifest.permission.RECORD_AUDIO -> {
                    titl = "录音权限使用说明"
                    des = "用于录制视频声音或语音交互"
                }
                Manifest.permission.CAMERA -> {
                    titl = "相机权限使用说明"
                    des = "用于拍照/录制视频或扫描二维码等信息"
                }
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    titl = "媒体访问权限使用说明"
                    des = "用于读取和存储本地的图片、视频等资源"
                }
            }
            if (!PermissionUtils.hasSelfPermissions(context, permissions)) {
                alert = AlerterPermission.create(context)
                alert?.setTitle(titl)
                alert?.setText(des)
                alert?.enableInfiniteDuration(true)
                alert?.enableSwipeToDismiss()
                alert?.show()
            }

        }

        /**
         * Clearing the field after hiding makes a second call do nothing.
         */
        fun dismiss() {
            if (alert != null) {
                alert?.hideAlert()
                alert = null
            }
        }

    }


}
