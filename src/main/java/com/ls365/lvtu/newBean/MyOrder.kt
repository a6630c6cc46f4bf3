/*
 * Holds one order record as a data class, covering payment, service, location, complaint and
 * review fields, plus an optional chat list. Only payTimeOut, status and chat are var, so these
 * three can change in place, and every other field needs copy() to change.
 */
package com.ls365.lvtu.newBean

/**
 * Generated equals and hashCode cover every constructor property, including status and chat, so
 * changing them changes equality. complaintHandleResult defaults to -1 but may also be null.
 */
data class MyOrder(
    val afterSaleSn: Any,
    val afterSaleStatus: Int,
    val city: String,
    val cityId: Int,
    val content: String,
    val createTime: Long,
    val externalUserId: Long,
    val externalUserType: Int,
    val id: Int,
    val isComment: Boolean,
    val orderSn: String,
    val payAmount: Float,
    var payTimeOut: Long,
    val payType: Int,
    val platformId: Int,
    val province: String,
    val provinceId: Int,
    val questionSn: String,
    val questionType: Int,
    val serviceDuration: Int,
    val serviceProviderAmount: Float,
    val serviceProviderExternalUserId: Int,
    val serviceProviderPlatformId: Int,
    val serviceTimeOut: Long,
    val serviceType: Int,
    val specialtyId: Int,
    val specialtyName: String,
    var status: Int,
    val tradeState: Int,
    var chat: List<ChatMsgBean>? = null,
//投诉及评价相关
    val complaintContent: String,
    val complaintTime: Long,
    val commentContent: String?,
    val satisfaction: Int,
    val competence: Int,
    val speed: Int,
    val commentTime: Long,
    val complaintHandleRemarks: String?,
    val complaintHandleResult: Int?=-1,
    //订单是否可以转单
    val isAllowTransfer: Boolean,

    //订单是否已经转单
    val transferred: Boolean,
    //用户手机号
    val externalUserMobilePhone:String? = null,
    //是否为免显地区
    val isSensitiveTelLocation:Boolean,
    val settleStatus:Int,
    //处理时间
    val complaintHandleTime:Long
)
