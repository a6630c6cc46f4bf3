/*
 * Holds one audit record: its status, type and outcome, law firm and licence details, region ids,
 * urge state and a speciality map kept as raw JSON.
 */
package com.ls365.lvtu.bean

import org.json.JSONObject

/**
 * The data class gives value equality and copy(); the fields with no default (auditTime,
 * auditUserId, createTime, expirationTime, isUrge, lawyerId, modifyTime, status, type, urgeTime)
 * must be passed by every caller.
 */
data class AuthInfo(
    val areaId: Int? = null,
    val auditFailReason: String? = null,
    val auditTime: Long,
    val auditUserId: Int,
    val auditUserName: String? = null,
    val cityId: Int? = null,
    val cooperationType: Int? = null,
    val createTime: Long,
    val expirationTime: Long,
    val faceVerifyCertifyId: String? = null,
    val id: Int? = null,
    val isUrge: Boolean,
    val lawFirmAnnualAuditRegisterImg: String? = null,
    val lawFirmLicenseImg: String? = null,
    val lawFirmName: String? = null,
    val lawFirmUnifiedSocialCreditIdentifier: String? = null,
    val lawyerAnnualExaminationImg: String? = null,
    val lawyerCertName: String? = null,
    val lawyerCertNo: String? = null,
    val lawyerId: Int,
    val lawyerLicenseImg: String? = null,
    val lawyerLicenseNo: String? = null,
    val modifyTime: Long,
    val provinceId: Int? = null,
    val status: Int,
    val type: Int,
    val urgeTime: Long,
    val specialityMap: JSONObject? = null
)
