/*
 * Holds one consult question with its asker, replies, comment, region ids and contact flags;
 * equality covers all 26 fields.
 */
package com.ls365.lvtu.bean

data class LocalConsultChatBean(
    val addTime: Long,
    val comment: Comment,
    val content: String,
    var phone: String,
    val expire: Boolean,
    val phoneBelong: String,
    val categoryId: Int,
    val title: String,
    val askUserInfo: User,
    val imGroupId: String,
    var canContact: Boolean,
    val questionId: Int,
    val provinceId: Int,
    val cityId: Int,
    val replyCount: Int,
    val replyList: List<Reply>,
    var timeOut: Long,
    var hasContact: Boolean,
    val allowShowPhone: Boolean,
    val reachContactLimit: Boolean,
    val inviteType:Int,
    val allowTransfer:Boolean,
    val questionType: Int,
    val locationType: Int,
    val payQuestionSn: String,
    val authTelStatus:Int // 是否设置了认证电话
)
