/*
 * Holds one feedback entry: its text, picture URLs, reply text and reply state, with both times
 * kept as strings.
 */
package com.ls365.lvtu.bean

data class FeedbackBean(
        val addTime:String,
        val content: String,
        val picUrl: List<String>,
        val replyContent:String,
        val replyState: Int,
        val replyTime:String
)
