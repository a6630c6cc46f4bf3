/*
 * Like ConsultantExperienceBean, but the period is split into separate begin and end strings.
 */
package com.ls365.lvtu.bean

data class ConsultantExperienceDetailBean(
    val adviserCompany: String,
    val beginTime: String,
    val companySize: String,
    val companyType: String,
    val duty: String,
    val endTime: String,
    val id: Int
)
