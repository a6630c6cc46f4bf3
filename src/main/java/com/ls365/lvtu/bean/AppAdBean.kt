/*
 * Immutable data holder for one activity: name, link, start and end times as strings, and two
 * image URLs each with Float width and height.
 */
package com.ls365.lvtu.bean

data class AppAdBean(
    val startime: String,
    val endtime: String,
    val activityName: String,
    val activityUrl: String,
    val activityImg: String,
    val activityfloatingImg: String,
    val activityImgWidthPt: Float,//activityImg 宽度
    val activityImgHeightPt: Float, //activityImg 高度
    val activityfloatingImgWidthPt: Float,//activityfloatingImg 宽度
    val activityfloatingImgHeightPt: Float,//activityfloatingImg 高度
)
