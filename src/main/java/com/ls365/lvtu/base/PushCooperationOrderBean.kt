/*
 * Immutable push values: group id, alias, event time, title, trade id and numeric type.
 */
package com.ls365.lvtu.base

data class PushCooperationOrderBean(
    val imGroupId: String,
    val pushAlias: String,
    val pushEventTime: Long,
    val title: String,
    val tradeId: String,
    val type: Int
)
