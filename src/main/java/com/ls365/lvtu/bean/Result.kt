/*
 * Immutable record combining ad info, address components, location and title with integer and
 * double scores.
 */
package com.ls365.lvtu.bean

data class Result(
    val ad_info: AdInfo,
    val address_components: AddressComponents,
    val deviation: Int,
    val level: Int,
    val location: Location,
    val reliability: Int,
    val similarity: Double,
    val title: String
)
