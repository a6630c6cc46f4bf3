/*
 * Immutable record of text fields, a status flag, and Int type, version and updateTime;
 * changeBrief is typed Any, so it takes any non-null value.
 */
package com.ls365.lvtu.bean

data class HttpsBean(
    val agreementNumber: String,
    val changeBrief: Any,
    val detail: String,
    val name: String,
    val platformId: Int,
    val platformIdName: String,
    val remark: String,
    val status: Boolean,
    val type: Int,
    val typeName: String,
    val updateTime: Int,
    val version: Int
)
