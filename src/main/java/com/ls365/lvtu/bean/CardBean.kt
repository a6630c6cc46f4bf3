/*
 * Card details: name, law office, categories, region and URLs. headUrl is typed Any.
 */
package com.ls365.lvtu.bean

data class CardBean(
    val headAudit: Int,
    val headUrl: Any,
    val lawOffice: String,
    val lawyerCategory: List<Category>,
    val name: String,
    val region: Region,
    val url: String
)
