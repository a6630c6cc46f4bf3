/*
 * Holds one carousel banner's picture and target URL; picUrl is typed Any?, and both may be null.
 */
package com.ls365.lvtu.bean

data class HomeBannerBean(
    val picUrl: Any?,
    val targetUrl: String?
)
