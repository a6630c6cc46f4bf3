/*
 * Holds one entry as read-only data; only pdfUrl and content accept null.
 */
package com.ls365.lvtu.bean

data class HomeViewFlipperBean(
    val timeShow: String,
    val title: String,
    val type: String,
    val questionId: Int, // 问题Id
    val appId: String,
    val id: Int,
    val createTime: Long,
    val pdfUrl: String?,
    val content: String?
)
