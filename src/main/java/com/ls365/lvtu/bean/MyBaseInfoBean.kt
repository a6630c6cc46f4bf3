/*
 * Holds a user's editable profile fields, with gender as a nested id and name pair.
 */
package com.ls365.lvtu.bean

data class MyBaseInfoBean(
    var headAudit: Int,
    var headUrl: Any,
    val lvTuHead: String,
    var intro: String,
    var introState: Boolean,
    var birthday: String,
    var idCard: String,
    var userName: String,
    var gender: Gender,
    var lawyerRealName: String,
) {
    /**
     * Pairs a gender id with its name.
     */
    data class Gender(
        var id: Int,
        var name: String
    )
}
