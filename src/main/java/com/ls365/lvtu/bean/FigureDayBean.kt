/*
 * Carries four counts (days, work days, weeks, months), all held as strings rather than numbers.
 */
package com.ls365.lvtu.bean

data class FigureDayBean (
    val days:String,
    val workDays:String,
    val weeks:String,
    val months:String
)
