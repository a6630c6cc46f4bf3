/*
 * Pairs a list of HorizonBean items with an isLastPage flag.
 */
package com.ls365.lvtu.bean

data class HorizonListBean(
    val horizonList: List<HorizonBean>,
    val isLastPage: Boolean
)
