/*
 * Holds one news entry; all five properties are mutable vars.
 */
package com.ls365.lvtu.bean

data class HomeNewsBean(
    var replyCount: Int,
    var statisticsCount: Int,
    var timeSpan: Long,
    var title: String,
    var type: Int
)
