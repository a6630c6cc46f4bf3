/*
 * Holds one assistant order as a plain data record: ids, area, assigned lawyer, question type,
 * money, timing values and integer status codes. closeTime, lawyerId, nowTime, state and strategy
 * are var, so they can be changed in place after creation; strategy alone defaults to 0.
 */
package com.ls365.lvtu.newBean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming the class and its members.
 */
@Keep
data class AssistantOrder constructor(
    /**
     * 区域
     */
    val area: String,
    /**
     * 业务编号
     */
    val businessId: String,
    /**
     * 需购买秒数
     */
    val buySecond: Int,
    /**
     * 订单系统自动关闭时间
     */
    var closeTime: Long,
    /**
     * 问题描述
     */
    val content: String,
    /**
     * 创建时间
     */
    val createTime: Long,

    /**
     * 分配律师的id
     */
    var lawyerId: Int,
    /**
     * 分配的律师名称
     */
    val lawyerName: String,
    /**
     * 购买金额
     */
    val money: String,
    /**
     * 当前时间，服务器时间
     */
    var nowTime: Long,
    /**
     * 问题类型
     */
    val questionType: Int,
    /**
     * 问题类型描述
     */
    val specialtyName: String,
    /**
     * 订单状态
     */
    var state: Int,
    /**
     * 交易状态
     */
    val tradeState: Int,
    /**
     * 1 线上下单 2 虚拟通话
     */
    val type: Int,

    /**
     * 调度编号
     */
    val dispatchId: Int,
    /**
     * 问题类型编码
     */
    val specialtyId: Int,
    /**
     * 母问题类型
     */
    val parentId: Int,
    /**
     * 母问题
     */
    val parentName: String,
    /**
     * 用户是否同意自动关闭订单
     */
    var strategy: Int = 0,
    /**
     * 订单类型
     */
    val orderTye: Int,
    /**
     *相关的退款状态：-1（初始值）,0退款成功,-2退款中(审核中）-3（不同意退款）1（中断通话）
     */
    val refundState: Int,
    /**
     *是否转接过
     */
    val transferred: Int,
    /**
     *剩余时间
     */
    val remainCount: Int,
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and
     * every new instance or copy starts with an empty string.
     */
    var showTimer = ""
}
