/*
 * Mutable id and non-null name pair, compared by value.
 */
package com.ls365.lvtu.bean

data class Duty(
    var id: Int,
    var name: String
)
