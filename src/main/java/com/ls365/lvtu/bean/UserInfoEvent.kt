/*
 * Event carrying a user's type and name, optionally with a string user id.
 */
package com.ls365.lvtu.bean

//传递用户信息
class UserInfoEvent( var type:Int,var name:String) {

    constructor(type: Int, name: String, userId: String) : this(type, name) {
        this.userId = userId
    }
    /**
     * Only the three-argument constructor sets this, so reading it after the two-argument one
     * throws UninitializedPropertyAccessException.
     */
    lateinit var userId:String
}
