package com.ls365.lvtu.base

import java.io.Serializable

/**
 * An order pushed to the lawyer (read by Gson from the push payload). type 56/57 are free
 * consultations (businessId/businessType), pushType 1 a cooperation order, qType 0 a grab order.
 */
class PushOrderBean(
    var type: Int = 0,
    var pushType: Int = 0,
    var qType: Int = 0,
    var tradeType: Int = 0,
    var serviceType: Int = 0,
    var questionType: Int = 0,
    var strategy: Int = 0,
    var tradeId: String = "",
    var businessId: Int = 0,
    var businessType: Int = 0,
    var category: String? = null,
    var city: String? = null,
    var location: String? = null,
    var content: String? = null,
    var money: String? = null,
    var createTime: Long = 0,
    var closeTime: Long = 0,
    var remainCount: Int? = 0,
    var isHighValue: Boolean? = false
) : Serializable
