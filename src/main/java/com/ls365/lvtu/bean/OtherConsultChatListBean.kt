/*
 * Chat message record; only msgState and isShowTime are mutable, defaulting to 0 and false.
 */
package com.ls365.lvtu.bean

data class OtherConsultChatListBean(
    val content: String,
    val contentType: Int,
    val createTime: Long,
    val headUrl: String,
    val msgId: Long,
    val role: Int,
    var msgState: Int=0,
    var isShowTime:Boolean=false,
)
