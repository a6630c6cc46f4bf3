package com.ls365.lvtu.bean

/**
 * state: 0 not yet split, 1 split, 2 failed. payType 0 is Alipay, any other value WeChat.
 */
data class WalletListBean(
    val createTime: Long,
    val money: Double,
    val typeName: String?,
    val payType: Int,
    val state: Int
)
