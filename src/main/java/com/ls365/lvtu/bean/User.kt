/*
 * Basic user identity made of the screen name and numeric id, plus the cancellation flag.
 */
package com.ls365.lvtu.bean

data class User(
    val screenName: String,
    val userId: Int,
    val cancellation: Boolean//是否已经注销
)
