/*
 * Read-only award record; awardTime is held as a String, not a number.
 */
package com.ls365.lvtu.bean

data class HonourAwardBean(
    val awardTime: String,
    val id: Int,
    val name: String,
    val organization: String
)
