/*
 * One page of PrisonBean items, with a last-page flag and a record count.
 */
package com.ls365.lvtu.bean

data class PrisonListBean(
    val list: MutableList<PrisonBean>,
    val isLastPage: Boolean,
    val recordCount: Int
)
