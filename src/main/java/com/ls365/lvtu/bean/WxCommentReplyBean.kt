package com.ls365.lvtu.bean

/**
 * A user's rating and comment, with the lawyer's reply once given.
 */
class WxCommentReplyBean {
    var commentScore: Double = 0.0
    var content: String? = null
    var lawyerContent: String? = null
}
