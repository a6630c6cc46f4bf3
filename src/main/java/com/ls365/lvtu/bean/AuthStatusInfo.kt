package com.ls365.lvtu.bean

/**
 * 律师审核数据
 */
data class AuthStatusInfo(
    val id: Int? = 0,
    val lawyerId: Int? = 0,
    val type: Int? = 0,
    val lawyerLicenseName: String? = null,
    var lawyerDisplayName: String? = null,
    var displayNameStatus: Int? = null,
    var lawyerHeadImg: String? = null,
    var lawyerHeadImgStatus: Int? = null,
    val examineType: Int? = 0,
    val licenceImg: String? = null,
    val annualImg: String? = null,
    val isUrge: Boolean? = false,
    val urgeTime: Long? = 0,
    val createTime: Long? = 0,
    val modifyTime: Long? = 0,
    val auditUserId: Int? = 0,
    val auditUserName: String? = null,
    val auditTime: Long? = null,
    val auditFailReason: String? = null,
    var introductionStatus: Int? = null,
    var content: String? = null,
)
