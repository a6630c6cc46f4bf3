/*
 * Immutable chat record in which only phoneNumber may be null, and isRead is 0 when not given.
 */
package com.ls365.lvtu.bean

data class OtherConsultChatBean(
    val category: String,
    val state: Int,
    val timeout: Long,
    val title: String,
    val tradeId: String,
    val isGiveUp: Int,
    val phoneNumber: String?,
    val isRead: Int = 0,
    val phoneTime: Long,
    val appraiseState: Int,
)
