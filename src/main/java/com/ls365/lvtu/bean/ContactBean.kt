/*
 * Immutable holder of a phone string, a message string and a Boolean flag.
 */
package com.ls365.lvtu.bean

data class ContactBean(
    val isShowPhone: Boolean,
    val phone: String,
    val userMsg: String
)
