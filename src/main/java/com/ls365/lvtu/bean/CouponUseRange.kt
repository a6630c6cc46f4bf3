package com.ls365.lvtu.bean

/**
 * valueLevel is typed Any, so callers must check its type before use.
 */
data class CouponUseRange(
    val businessType: Int, // 业务类型  业务类型 1.合作任务 2.直接支付 0.通用
    val businessTypeName: String, //业务类型 1.合作任务
    val id: Int,
    val rangeName: String, //规则名
    val rangeType: Int, //规则类型 1.评级限制  2.指定合作订单
    val rangeValue: String, //规则值
    val valueLevel: Any //律师评级  规则类型1的时候会有值，是从当前等级到该等级都可用
)
