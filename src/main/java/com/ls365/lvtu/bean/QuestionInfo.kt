/*
 * Read-only question record: PreferredListBean's fields without showTimer, plus a separate
 * questionExpiredDatetime.
 */
package com.ls365.lvtu.bean

data class QuestionInfo(
    val category: String,
    val expiredDatetime: Long,
    val questionExpiredDatetime: Long,
    val expiredState: Int,
    val keyId: Int,
    val questionId: Int,
    val readState: Int,
    val region: String,
    val showTime: Long,
    val title: String,
    val userId: Int,
    val contact: Boolean
)
