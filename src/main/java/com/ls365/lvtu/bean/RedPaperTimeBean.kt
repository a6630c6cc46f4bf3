package com.ls365.lvtu.bean

/**
 * A red-packet window opening at timeStamp and lasting duration, both in milliseconds.
 * Defaults give the no-arg constructor fastjson needs.
 */
data class RedPaperTimeBean(
    var timeStamp: Long = 0,
    var duration: Long = 0
)
