/*
 * pageNum and pageSize pair; the data class gives value equality and copy.
 */
package com.ls365.lvtu.bean

data class Page(
    val pageNum: Int,
    val pageSize: Int
)
