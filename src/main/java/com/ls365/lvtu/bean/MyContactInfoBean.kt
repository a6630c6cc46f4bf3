package com.ls365.lvtu.bean

/**
 * All seven fields are required, non-null and reassignable after construction.
 */
data class MyContactInfoBean(
    var tel: String,//电话
    var mobilePhone: String,//手机
    var email: String,//邮箱
    var qq: String,//QQ
    var weChat: String,//微信
    var bus: String,//公交路线
    var metro: String //地铁路线

)
