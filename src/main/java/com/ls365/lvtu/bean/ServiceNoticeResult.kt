/*
 * One page of service notices, with a flag marking the final page.
 */
package com.ls365.lvtu.bean

data class ServiceNoticeResult(
    val dataList: List<ServiceNoticeBean>,
    val isLastPage: Boolean
)
