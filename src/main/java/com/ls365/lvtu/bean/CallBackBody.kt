/*
 * Groups five required, mutable fields into one value compared field by field.
 */
package com.ls365.lvtu.bean

data class CallBackBody(
    var keyId: String,
    var objectKey: String,
    var tradeId: String,
    var type: Int,
    var objectType: Int
)
