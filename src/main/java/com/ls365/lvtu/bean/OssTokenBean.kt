/*
 * Five nullable strings with capitalized names: token, request id, key pair and expiration.
 */
package com.ls365.lvtu.bean

data class OssTokenBean(
    val SecurityToken: String?,
    val RequestId: String?,
    val AccessKeyId: String?,
    val AccessKeySecret: String?,
    val Expiration: String?,
)
