/*
 * Immutable data holder for five non-null address strings, province down to street number.
 */
package com.ls365.lvtu.bean

data class AddressComponents(
    val city: String,
    val district: String,
    val province: String,
    val street: String,
    val street_number: String
)
