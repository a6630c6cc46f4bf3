/*
 * Immutable record of one experience entry, its period held as one string.
 */
package com.ls365.lvtu.bean

data class ConsultantExperienceBean(
    val adviserCompany: String,
    val companySize: String,
    val companyType: String,
    val consultantTime: String,
    val duty: String,
    val id: Int
)
