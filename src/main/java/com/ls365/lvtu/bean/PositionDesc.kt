/*
 * Mutable id and non-null name pair with data class value equality.
 */
package com.ls365.lvtu.bean

data class PositionDesc(
    var id: Int,
    var name: String
)
