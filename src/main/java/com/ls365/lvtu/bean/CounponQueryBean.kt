/*
 * Holds a single Page; equality and copy follow that Page.
 */
package com.ls365.lvtu.bean

data class CounponQueryBean(
    val pageParam: Page
)
