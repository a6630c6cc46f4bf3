/*
 * A certification result record. carIdStatus is the only field that can be reassigned after
 * construction.
 */
package com.ls365.lvtu.bean

data class CertificationResultBean(
    val carId: String,
    var carIdStatus: Int,
    val lawyerCategory: List<Category>,
    val region: Region,
    val userName: String,
    val lawOffice: String,
    val lvTuNotPassMsg: String,
    val carPiceUrl: String

)
