/*
 * Immutable attribute with a name, integer type and string value, compared by all three.
 */
package com.ls365.lvtu.newBean

data class ScopeAttribute(
    val scopeAttributeName: String,
    val scopeAttributeType: Int,
    val scopeAttributeValue: String
)
