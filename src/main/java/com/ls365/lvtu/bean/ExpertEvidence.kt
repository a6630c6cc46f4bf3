/*
 * Immutable record of one entry's id, name, person in charge, contact number and scope list.
 */
package com.ls365.lvtu.bean

data class ExpertEvidence (
    val businessScope2: List<String>,
    val contactTel: String,
    val id: Int,
    val name: String,
    val personInCharge: String
)
