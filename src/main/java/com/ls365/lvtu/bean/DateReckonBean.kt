/*
 * Carries one immutable string field, and data-class equality compares only it.
 */
package com.ls365.lvtu.bean

data class DateReckonBean(
    val datanow: String
)
