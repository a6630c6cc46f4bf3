/*
 * Immutable record of one coupon: type, value, id, usage text and start and end times;
 * useCondition accepts any type.
 */
package com.ls365.lvtu.bean

data class RedPaperDialogBean(
    val couponType: Int,
    val couponTypeName: String,
    val couponValue: Int,
    val id: String,
    val useCondition: Any,
    val useEndTime: Long,
    val useInfo: String,
    val useStartTime: Long
)
