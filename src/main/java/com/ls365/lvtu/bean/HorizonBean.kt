/*
 * Immutable record of one item with id, picture URL, display time, title and type name.
 */
package com.ls365.lvtu.bean

data class HorizonBean(
    val id: Int,
    val picUrl: String,
    val timeShow: String,
    val title: String,
    val typeName: String
)
