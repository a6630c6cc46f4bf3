/*
 * Immutable record keyed by questionId, holding title, content, user, province, city and category
 * ids, and an addTime stored as a Long.
 */
package com.ls365.lvtu.bean

data class InviteAnswerBean(
    val addTime: Long,
    val questionId: Int,
    val title: String,
    val content: String,
    val userId: Int,
    val greyStyle: Boolean,
    val replyCount: Int,
    val provinceId:Int,
    val cityId:Int,
    val categoryId:Int,
    val questionValue:Int,
    val locationType:Int,
)
