/*
 * Immutable holder of a user name, portrait string and AdviserModel list.
 */
package com.ls365.lvtu.bean

data class ConsultantBean (
    val adviserModels: List<AdviserModel>,
    val headPortrait: String,
    val headPortraitAudit: Int,
    val isCooperation: Int,
    val userName: String
)
