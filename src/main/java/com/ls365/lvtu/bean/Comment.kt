/*
 * An immutable rating record: competence, satisfaction and speed as Ints, plus text content.
 */
package com.ls365.lvtu.bean

data class Comment(
    val competence: Int,
    val content: String,
    val satisfaction: Int,
    val speed: Int
)
