package com.ls365.lvtu.bean

/**
 *Description 咨询引导dialog实体类
 *@param message 文字信息
 *@param setState 设置state
 *@param phone 客户电话
 *@param isCancellation 是否注销引导过了
 */
data class NewQuestionBean(
    val setState: Boolean,
    val phone: String,
    val message: String,
    val isCancellation: Boolean
)
