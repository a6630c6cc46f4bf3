/*
 * Holds a security token, access key pair and bucket name, all nullable, plus non-null role,
 * domain, path and expiration strings.
 */
package com.ls365.lvtu.bean

data class OssIdentityBean(
    val securityToken: String?,
    val accessKeyId: String?,
    val accessKeySecret: String?,
    val bucketName: String?,
    val assumedRoleArn: String,
    val assumedRoleId: String,
    val doMain: String,
    val path: String,

    val expiration: String,



    )
