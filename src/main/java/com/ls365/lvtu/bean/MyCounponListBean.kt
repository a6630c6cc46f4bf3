/*
 * Holds one coupon record as a data class whose read-only properties are all set through the
 * constructor, with equality, copying and string output generated by Kotlin.
 */
package com.ls365.lvtu.bean

/**
 * Only useCondition may be null; properties typed Any still need a non-null value, of any type.
 */
data class MyCounponListBean(
    val activityCouponId: Int,
    val activityId: Int,
    val couponDesc: String,
    val couponName: String,
    val couponStatus: Int,
    val couponStatusName: String,
    val couponType: Int,
    val couponUseRanges: List<CouponUseRange>,
    val couponValue: Int,
    val goodsId: Any,
    val id: String,
    val limitUse: Int,
    val platformId: Int,
    val providerId: Int,
    val providerName: String,
    val realUseTime: Any,
    val receiveTime: Long,
    val receiveWay: Int,
    val receiveWayName: String,
    val stackable: Int,
    val templateId: Int,
    val tradeId: Any,
    val useCondition: Int?,
    val useEndTime: Long,
    val useInfo: String,
    val useStartTime: Any,
    val useTime: Any,
    val useTimeType: Int
)
