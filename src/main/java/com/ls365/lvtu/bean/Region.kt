/*
 * Mutable pairing of a city and its province, each given by id and name.
 */
package com.ls365.lvtu.bean

data class Region (
   var  cityId: Int,
   var  cityName: String,
   var  provinceId: Int,
   var  provinceName: String
)
