package com.ls365.lvtu.bean

/**
 * Pairs a city with its province, each with its id and name.
 */
data class HomeTown(
    val cityId: Int,
    val cityName: String,
    val provinceId: Int,
    val provinceName: String
)
