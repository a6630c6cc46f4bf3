/*
 * Pairs one area with one category. categoryId is a String here, unlike the Int in Category.
 */
package com.ls365.lvtu.bean

data class CateAndAreaBean(
    val areaId: Int,
    val areaName: String,
    val categoryId: String,
    val categoryName: String
)
