/*
 * Immutable holder for a user's phone, region, name and cancellation flag.
 */
package com.ls365.lvtu.base

data class ConsultUserBean(
    val mobilePhone: String,
    val region: String,
    val userName: String,
    val isCancellation: Boolean
)
