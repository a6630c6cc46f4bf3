/*
 * Data holder compared on four constructor fields, plus two mutable body properties that start at
 * false and 0.
 */
package com.ls365.lvtu.bean

data class Append(
    var content: String,
    var keyId: Int,
    var replyTime: Long,
    var userType: Int,
) {
    var isShowTime: Boolean = false
    var msgState: Int = 0

    // msgState and isShowTime are kept out of equals/hashCode/copy
    constructor(
        content: String,
        keyId: Int,
        replyTime: Long,
        userType: Int,
        msgState: Int = 0,
        isShowTime: Boolean = false,
    ) : this(content, keyId, replyTime, userType) {
        // These assignments run after the primary constructor, replacing the body defaults with
        // the passed values.
        this.msgState = msgState
        this.isShowTime = isShowTime
    }
}
