/*
 * Practice details record; every field is var except superiorityState, teamDescState and
 * theIdeaState, which stay fixed.
 */
package com.ls365.lvtu.bean

data class PracticeInfoBean(
    var address: String,
    var duty: Duty,
    var isTeam: Boolean,
    var lawOffice: String,
    var positionDesc: PositionDesc,
    var region: Region,
    var scale: Scale,
    var superiority: String,
    val superiorityState: Boolean,
    var teamDesc: String,
    val teamDescState: Boolean,
    var theIdea: String,
    val theIdeaState: Boolean
)
