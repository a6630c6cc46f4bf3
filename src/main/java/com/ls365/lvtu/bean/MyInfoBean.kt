/*
 * Profile data for one user; headPortrait is the only mutable field, and all others stay fixed
 * after construction.
 */
package com.ls365.lvtu.bean

data class MyInfoBean(
    var headPortrait: String,
    val userName: String,
    val duty: Int,
    val lawOffice: String,
    val mobilePhone: String,
    val tel: String,
    val address: String,
    val occupationYear: Int,
    val userNameHandled: String,
    val cityId: Int,
    val provinceId: Int
)
