/*
 * Holds service settings as a data class: prices, quotes, accept flags and server times for text,
 * then a matching voice set named with Tel.
 */
package com.ls365.lvtu.bean

/**
 * Only price, quote, priceTel and quoteTel are var, so only they change in place; other fields
 * need copy(), and lawyerCategory may hold null entries.
 */
data class ServiceInfoBean(
    val acceptSendTrade: Int,
    val acceptTrade: Int,
    val addprice: Double,
    val fastAskTuWen: String,
    val lawPriceList: String,
    val lawyerCategory: List<Category?>,
    var price: Double,
    val priceList: String,
    var quote: Double,
    val region: ArrayList<RegionBean>,
    // 文字
    val quickServerTime: Int,
    val majorServerTime: Int,
    // 语音
    var quoteTel: Double,
    var priceTel: Double,
    val addPriceTel: Double,
    val fastAskTel: String,
    val acceptTelSendTrade: Int,
    val acceptTelTrade: Int,
    val quickTelServerTime: Int,
    val majorTelServerTime: Int,
    val serverStartTime: String,
    val serverEndTime: String,
    val openTelFast: Int, // 语音转
    val telFastPrice: String
)
