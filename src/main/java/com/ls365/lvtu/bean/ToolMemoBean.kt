/*
 * One memo with id, add time and title; content may be null, and Serializable allows Java
 * serialization.
 */
package com.ls365.lvtu.bean

import java.io.Serializable

data class ToolMemoBean(
    val id: Int,
    val addTime: Long,
    val title: String,
    val content: String?
):Serializable
