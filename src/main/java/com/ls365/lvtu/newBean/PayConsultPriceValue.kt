/*
 * Immutable price and remuneration pair with a mutable choice flag, which equality and hashing
 * also include.
 */
package com.ls365.lvtu.newBean

data class PayConsultPriceValue(val price: Float, val serviceRemuneration: Float, var isChoose: Boolean)
