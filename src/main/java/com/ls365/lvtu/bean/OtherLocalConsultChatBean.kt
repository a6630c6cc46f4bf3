/*
 * Immutable consult record; timeout and isRead default to 0, so callers may omit them.
 */
package com.ls365.lvtu.bean

data class OtherLocalConsultChatBean(
    val category: String,
    val id: Int,
    val orderType: Int,
    val state: Int,
    val tradeId: String,
    val isReply: Int,
    val isGiveUp: Int,
    val userName: String,
    val timeout:Long=0,
    val isRead:Int=0
)
