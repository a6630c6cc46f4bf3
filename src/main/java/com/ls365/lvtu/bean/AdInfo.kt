/*
 * Immutable data holder for one adcode string, with generated equals and copy.
 */
package com.ls365.lvtu.bean

data class AdInfo(
    val adcode: String,
)
