/*
 * Education record pairing an id-and-name level with school, school year and major.
 */
package com.ls365.lvtu.bean

data class MyEducationInfoBean(
    var education: Education,
    var school: String,
    var schoolYear: Int,
    var major: String
) {
    data class Education(
        var id: Int,
        var name: String
    )
}
