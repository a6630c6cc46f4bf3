/*
 * Holds a resource id, a label text and a changeable enabled flag.
 */
package com.ls365.lvtu.base

class ChatMoreBean(
    val resId: Int,
    val text: String,
    var isEnable: Boolean
)
