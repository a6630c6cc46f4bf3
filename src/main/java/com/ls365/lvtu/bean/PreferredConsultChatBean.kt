/*
 * Consult chat record; only mobilePhone and userName may be null.
 */
package com.ls365.lvtu.bean

data class PreferredConsultChatBean(
    val appendList: List<Append>,
    val isReply: Int,
    val mobilePhone: String?,
    val questionInfo: QuestionInfo,
    val userName: String?
)
