/*
 * Stores one chat message as a Room row in tb_chat_msg_bean, recording sender and target by name,
 * platform id and role, plus read state and times.
 */
package com.ls365.lvtu.newBean

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows are keyed by id alone.
 */
@Keep
@Entity(tableName = "tb_chat_msg_bean")
data class ChatMsgBean constructor(
    val addTime: Long,
    @PrimaryKey
    val id: Long,
    val isRead: Boolean,

    /**
     * 消息类型
     */
    val messageType: String,

    /** 消息内容 */
    val payload: String,

    val readTime: Long,

    val sender: String,
    /** 发送者平台ID */
    val senderPlatformId: Int,
    /** 发送者角色 */
    val senderRole: Int,

    val target: String,
    /** 接收者平台ID */
    val targetPlatformId: Int,
    /** 接收者角色 */
    val targetRole: Int,
    )
