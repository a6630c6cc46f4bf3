/*
 * Plain data holder for a prison's name, telephone, region and address.
 */
package com.ls365.lvtu.bean

data class PrisonBean(
    val prisonName: String,
    val tel:String,
    val region:String,
    val address:String
)
