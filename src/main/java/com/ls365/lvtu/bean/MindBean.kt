/*
 * Nullable content, a Double money and a Long successTime, compared by value.
 */
package com.ls365.lvtu.bean

data class MindBean(
    val content: String?,
    val money: Double,
    val successTime: Long
)
