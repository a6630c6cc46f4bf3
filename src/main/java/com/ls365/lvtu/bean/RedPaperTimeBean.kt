package com.ls365.lvtu.bean

/**
 * A red-packet window opening at timeStamp and lasting duration, both in milliseconds.
 * Its one constructor takes no arguments: fastjson builds a Kotlin class through its default
 * constructor only when it has no other.
 */
class RedPaperTimeBean {
    var timeStamp: Long = 0
    var duration: Long = 0
}
