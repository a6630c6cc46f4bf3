/*
 * Holds one notice record; every field is var.
 */
package com.ls365.lvtu.bean

/**
 * Only title and coverMap have defaults, so callers may leave them out.
 */
data class ServiceNoticeBean(
    var addTime: String,
    var appId: String,
    var content: String,
    var id: Int,
    var isRead: Boolean,
    var questionId: String,
    var title: String = "",
    var type: Int,
    var createTime: Long,
    var url:String,
    var coverMap:String = ""
)
