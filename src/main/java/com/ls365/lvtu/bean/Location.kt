/*
 * Holds one latitude and longitude pair, compared by value.
 */
package com.ls365.lvtu.bean

data class Location(
    val lat: Double,
    val lng: Double
)
