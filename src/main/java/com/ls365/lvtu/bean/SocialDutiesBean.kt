/*
 * Holds one social duty entry: its type, id, job, organization and integer duty.
 */
package com.ls365.lvtu.bean

data class SocialDutiesBean(
    val dutyType: String,
    val id: Int,
    val job: String,
    val organization: String,
    val duty: Int
)
