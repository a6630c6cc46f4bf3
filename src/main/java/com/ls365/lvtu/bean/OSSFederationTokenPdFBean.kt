/*
 * Holds the same four credential fields under capitalized names, with the default data-class
 * toString.
 */
package com.ls365.lvtu.bean

data class OSSFederationTokenPdFBean(
    val AccessKeyId: String,
    val AccessKeySecret: String,
    val Expiration: String,
    val SecurityToken: String
)
