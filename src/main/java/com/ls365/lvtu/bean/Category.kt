/*
 * An immutable id-and-name pair, held in lists by CardBean and CertificationResultBean.
 */
package com.ls365.lvtu.bean

data class Category(
    val categoryId: Int,
    val categoryName: String
)
