package com.ls365.lvtu.bean

/**
 * Upload slot: the object is objectKey + fileName, reachable under fileUrl; callBack is the OSS callback URL.
 */
data class OssPdfInfoBean(
    val callBack: String?,
    val fileUrl: String,
    val objectKey: String,
    val fileName: String
)
