/*
 * Profile, rating and authorization summary for a user; only isCooperation is a var, so it alone
 * can change after construction.
 */
package com.ls365.lvtu.bean

data class MyBean(
    val headAudit: Int,
    val headUrl: String,
    val totalScore: Float,
    val userName: String,
    val isShowCor: Boolean,
    var isCooperation: Boolean,

    val identityStatus: Int,
    val userNameOmit: String,
    val userNameHandled: String,
    val lawyerType: Int,
    val isOldAuth: Boolean,
    val authExpirationTime: Long,
    val authStatus: Int,
    val meanResponse: String,
    val helpCount: Int,
    val enterTime: String,
)
