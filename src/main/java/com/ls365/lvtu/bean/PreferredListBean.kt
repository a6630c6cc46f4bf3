/*
 * Question list entry whose fields are all fixed except showTimer, a var that can be reassigned
 * after construction.
 */
package com.ls365.lvtu.bean

data class PreferredListBean(
    val category: String,
    val expiredDatetime: Long,
    val expiredState: Int,
    val keyId: Int,
    val questionId: Int,
    val readState: Int,
    val region: String,
    val showTime: Long,
    val title: String,
    val userId: Int,
    var showTimer:String,
    val contact: Boolean,
)
