/*
 * Id plus nullable title and imgUrl strings, compared by value.
 */
package com.ls365.lvtu.bean

data class HorizonBannerBean(
    val id: Int,
    val title: String?,
    val imgUrl: String?
)
