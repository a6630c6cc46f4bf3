/*
 * Groups nullable token, region, key pair and bucket strings with an object key that must not be
 * null.
 */
package com.ls365.lvtu.bean

data class OssSourceFileBean(
    val securityToken: String?,

    val region: String?,
    val accessKeyId: String?,
    val accessKeySecret: String?,

    val bucketName: String?,
    val objectKey: String,
)
