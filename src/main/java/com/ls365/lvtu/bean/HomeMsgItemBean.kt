/*
 * Holds one message entry as data; every property is read-only except time, which can be
 * reassigned.
 */
package com.ls365.lvtu.bean

data class HomeMsgItemBean(
    val content: String,
    val icon: String,
    val imGroupId: String,
    val lawyerId: Int,
    val platformId: Int,
    val style: Int,
    var time: Long,
    val title: String,
    val tradeId: String,
    val tradeSource: Int,
    val type: Int,
    val unreadNum: Int
)
