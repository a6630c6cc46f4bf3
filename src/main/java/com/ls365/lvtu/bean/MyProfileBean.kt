/*
 * Carries profile summary data; only carIdStatus is var, so only it can change after construction.
 */
package com.ls365.lvtu.bean

data class MyProfileBean(
    val audit: Int,
    val carId: String,
    var carIdStatus: Int,
    val completeHeavy: String,
    val completeScoreInfo: String,
    val dataPerfection: String,
    val mobilePhone: String,
    val peddingUrl: String,
    val url: String
)
