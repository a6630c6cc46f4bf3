/*
 * Carries temporary credentials as immutable fields, with a custom text form of them.
 */
package com.ls365.lvtu.bean

data class OSSFederationTokenBean (
    val accessKeyId: String,
    val accessKeySecret: String,
    val expiration: String,
    val securityToken: String
) {
    /**
     * Formats all four fields, each wrapped in single quotes.
     */
    override fun toString(): String {
        return "OSSFederationTokenBean(accessKeyId='$accessKeyId', accessKeySecret='$accessKeySecret', expiration='$expiration', securityToken='$securityToken')"
    }
}
