/*
 * A status entry in which only examineType can be reassigned. The generated equals compares
 * contentArray by reference.
 */
package com.ls365.lvtu.bean

data class CardStatusBean(
    val id: Int,
    val content: String,
    var examineType: Int,
    val auditStatus: Int,
    val contentArray: Array<String>,
    val defaultImgUrl: Int
)
