/*
 * Immutable record holding a link and title, an isSupport flag and an Int support count.
 */
package com.ls365.lvtu.bean

data class HorizonWebBean(
    val isSupport: Boolean,
    val link: String,
    val title: String,
    val support: Int
)
