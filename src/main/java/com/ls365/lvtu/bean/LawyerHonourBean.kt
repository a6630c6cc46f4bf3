/*
 * Groups six String status fields, one per honour category named by each field.
 */
package com.ls365.lvtu.bean

data class LawyerHonourBean(
    val academicAchievementsStatus: String,
    val consultantExperienceStatus: String,
    val growthExperienceStatus: String,
    val honoraryAwardStatus: String,
    val mediaCoverageStatus: String,
    val socialPositionStatus: String
)
