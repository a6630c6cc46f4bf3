/*
 * Immutable pair of a comment grade and a trade count, with data-class equality.
 */
package com.ls365.lvtu.bean

data class OrderNumBean(
    val commentGrade: Double,
    val tradeNum: Int
)
