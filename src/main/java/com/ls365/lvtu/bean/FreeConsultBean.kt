/*
 * Holds one free-consultation record, with its ids, status, timestamps, question, specialty and
 * region, plus a mutable display-time string.
 */
package com.ls365.lvtu.bean

/**
 * showTimer sits in the class body, so equals, hashCode, copy and toString ignore it.
 */
data class FreeConsultBean(
    val id: String,
    val businessId: String,
    val businessType: Int,
    val userId: Int,
    val status: Int,
    val addTime: Long,
    val expirationTime: Long,
    val receiveTime: Long,
    val modifyTime: String,
    val questionContent: String,
    val specialtyName: String,
    val statusName: String,
    val specialtyId: Int,
    val cityId: Int,
    val provinceId: Int,
    val areaName: String
) {
    //显示时间
    var showTimer = ""
}
