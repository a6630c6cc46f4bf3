/*
 * Immutable review record in which addTime stays a string and is never parsed.
 */
package com.ls365.lvtu.bean

data class Evalute(
    val addTime: String,
    val commentType: String,
    val content: String,
    val totalScore: Double
)
