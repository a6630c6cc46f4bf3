/*
 * Carries paid-consultation settings: call and graphic consultations, each in quick and
 * specifically modes with a price, a service remuneration and a switch, plus region, scope and
 * order-receiving values.
 */
package com.ls365.lvtu.newBean

import com.ls365.lvtu.bean.RegionBean

/**
 * All prices and remunerations except payConsultCallQuickPrice are var and can change in place,
 * while switches and lists stay fixed once built.
 */
data class ServiceInfo(
    val payConsult: List<PayConsult>,
    val payConsultCallQuickPrice: Float,
    var payConsultCallQuickServiceRemuneration: Float,
    val payConsultCallQuickSwitch: Boolean,
    var payConsultCallSpecificallyPrice: Float,
    val payConsultCallSpecificallyPriceValues: List<PayConsultPriceValue>,
    var payConsultCallSpecificallyServiceRemuneration: Float,
    val payConsultCallSpecificallySwitch: Boolean,
    var payConsultGraphicQuickPrice: Float,
    var payConsultGraphicQuickServiceRemuneration: Float,
    val payConsultGraphicQuickSwitch: Boolean,
    var payConsultGraphicSpecificallyPrice: Float,
    val payConsultGraphicSpecificallyPriceValues: List<PayConsultPriceValue>,
    var payConsultGraphicSpecificallyServiceRemuneration: Float,
    val payConsultGraphicSpecificallySwitch: Boolean,
    val region: List<RegionBean>,
    val scopeAttribute: List<ScopeAttribute>,
    var receiveOrderStatus: Int,
    var receiveOrderNationwide: Int,
    var receiveOrderChoiceness: Int,
)
