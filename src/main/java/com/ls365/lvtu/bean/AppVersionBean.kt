/*
 * Immutable data holder for a version check result, where mustUpdate marks a forced update.
 */
package com.ls365.lvtu.bean

data class AppVersionBean(
    val content: String,
    val latestVersion: String,
    val mustUpdate: Boolean, //是否强制更新
    val title: String,
    val url: String,
)
