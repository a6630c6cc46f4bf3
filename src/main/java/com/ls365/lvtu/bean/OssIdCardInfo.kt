package com.ls365.lvtu.bean

/**
 * 身份证
 * @property frontFileName String?
 * @property versoFileName String?
 * @property callBack String?
 * @property objectName String?
 */
data class OssIdCardInfo(
    val frontFileName: String?,
    val versoFileName: String?,
    val callBack: String?,
    val objectName: String?
)
