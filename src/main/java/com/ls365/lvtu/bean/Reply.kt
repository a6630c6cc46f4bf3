/*
 * Holds one reply's content, id, time and user type, plus three body fields that data-class
 * equals, hashCode, copy and toString ignore.
 */
package com.ls365.lvtu.bean

data class Reply(
    var content: String,
    var replyId:    Int,
    var replyTime: Long,
    var userType: Int,
) {
    var msgState: Int = 0
    /**
     * Stays 10 when built through the four-argument primary constructor, but the six-argument
     * constructor defaults it to 0.
     */
    var replayCount:Int =10
    var isShowTime:Boolean =false
    constructor(
        content: String, replyId: Int, replyTime: Long, userType: Int, msgState: Int=0
    ):this(content,replyId,replyTime,userType){
        this.msgState =msgState
    }
    constructor(
        content: String, replyId: Int, replyTime: Long, userType: Int, msgState: Int=0, replayCount: Int =0
    ):this(content,replyId,replyTime,userType){
        this.msgState =msgState
        this.replayCount=replayCount
    }
}
