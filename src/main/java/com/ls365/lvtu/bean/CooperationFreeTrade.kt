/*
 * Immutable trade record; equality compares every field, including the untyped urlList elements.
 */
package com.ls365.lvtu.bean

data class CooperationFreeTrade(
    val categoryName: String,
    val content: String,
    val createTime: Long,
    val id: Long,
    val replyNum: Int,
    val tradeId: String,
    val urlList: List<Any>
)
