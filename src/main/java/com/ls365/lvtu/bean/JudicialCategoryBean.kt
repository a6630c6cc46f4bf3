/*
 * Id and nullable name, compared by value as a data class.
 */
package com.ls365.lvtu.bean

data class JudicialCategoryBean(
    val id: Int,
    val name: String?
)
