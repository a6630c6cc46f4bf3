/*
 * Holds a mutable record whose string fields are lateinit, so each must be set, directly or
 * through the NewsBean function, before it is read.
 */
package com.ls365.lvtu.bean

class NewsBean {
    lateinit var keyId:String
    lateinit var icon:String
    lateinit var des:String
    var num = 0
    var style =0
    var time:Long =0L
    var type = 0
    lateinit var title:String

    var state =0 //0 未处理或者未读   1 已经处理或者已读
    /**
     * This is a member function, not a constructor, so call it on an instance made with the
     * no-argument constructor.
     */
    fun NewsBean(keyId:String,icon:String,des:String,num:Int,style:Int,time:Long,type:Int,title:String,state:Int) {
        this.keyId =keyId
        this.icon =icon
        this.des =des
        this.num =num
        this.style =style
        this.time =time
        this.type =type
        this.title =title
        this.state =state

    }

    fun NewsBean() {}

}
