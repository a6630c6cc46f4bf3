package com.ls365.lvtu.bean

/**
 * cityId 0 stands for the whole province.
 */
data class RegionBean(
    val provinceId: Int,
    val provinceName: String?,
    val cityId: Int,
    val cityName: String?
)
