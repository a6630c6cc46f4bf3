/*
 * Immutable pair of a numeric id and a category name.
 */
package com.ls365.lvtu.bean

data class CategoryListBean(
    val id: Int,
    val categoryName: String
)
