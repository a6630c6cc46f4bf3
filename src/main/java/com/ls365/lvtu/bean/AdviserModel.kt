/*
 * Immutable data holder; weChatUrl is typed Any, so readers must check its runtime type.
 */
package com.ls365.lvtu.bean

data class AdviserModel(
    val adminName: String,
    val tel: String,
    val type: Int,
    val userUrl: String,
    val weChatUrl: Any
)
