/*
 * One page of memos for a paged list, flagged when it is the last page.
 */
package com.ls365.lvtu.bean

data class ToolMemoListBean(
    val isLastPage: Boolean,
    val list: List<ToolMemoBean>
)
