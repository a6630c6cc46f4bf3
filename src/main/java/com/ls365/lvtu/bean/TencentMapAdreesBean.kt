/*
 * Wraps an address lookup response made of a message, an integer status and a Result.
 */
package com.ls365.lvtu.bean

data class TencentMapAdreesBean(
    val message: String,
    val result: Result,
    val status: Int
)
