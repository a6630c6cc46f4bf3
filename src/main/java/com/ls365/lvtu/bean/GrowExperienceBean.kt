/*
 * Holds one immutable experience entry: organization, duty, achievement and time range.
 */
package com.ls365.lvtu.bean

data class GrowExperienceBean(
    val achievement: String,
    val beginTime: String,
    val duty: String,
    val endTime: String,
    val id: Int,
    val organization: String
)
