/*
 * Four private integer fields in a Serializable data class, so it can travel in an Intent extra.
 */
package com.ls365.lvtu.widget

import java.io.Serializable

data class WidgetBean(
    private val isAcceptTrade: Int,
    private val acceptTradePool: Int,
    private val waitServiceTrade: Int,
    private val serviceTrade: Int
): Serializable
