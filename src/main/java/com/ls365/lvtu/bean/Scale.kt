/*
 * Mutable id and non-null name pair, equal when both fields match.
 */
package com.ls365.lvtu.bean

data class Scale(
    var id: Int,
    var name: String
)
