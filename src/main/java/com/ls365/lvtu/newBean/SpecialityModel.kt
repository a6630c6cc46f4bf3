/*
 * Immutable data class; equals, hashCode and copy come from its six properties.
 */
package com.ls365.lvtu.newBean

data class SpecialityModel(
    val id: String,
    val level1Id: Int,
    val level2Id: Int,
    val ruleType: Int,
    val level1Name: String,
    val headBgImgUrl:String
)
