/*
 * Holds balance, binding state and name for both the ali and wx accounts, plus total income and
 * withdrawable amount.
 */
package com.ls365.lvtu.bean

data class SpareMoneyBean(
    val aliBalance: Double,
    val aliBuildState: Int,
    val aliName: String,
    val totalinCome: Double,
    val wxBalance: Double,
    val wxBuildState: Int,
    val wxName: String,
    val withdrawable: Double
)
