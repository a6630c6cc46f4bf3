package com.ls365.lvtu.bean

/**
 *Description 订单助手实体类
 *@param buySecond 开启指定律师的时间
 *@param category 分类
 *@param closeTime 对方律师离开
 *@param content 对话内容
 *@param createTime 创建时间，订单生成的时间
 *@param lawyerId 对方律师id
 *@param lawyerName 对方律师名字
 *@param money 需要支付的金额或者已经支付的金额
 *@param questionType 2置顶，0非置顶
 *@param state 缺失，拉起登录用的
 *@param tradeId 订单id
 *@param tradeState  1咨询完成，2.申请退款，3.待支付,4.服务中，5.已赠送，6.商家已拒接退款，-1.退款成功，-2未支付!,7: 已预约待服务
 */
data class OrderAssistantBean(
    var buySecond: Int,
    var category: String,
    var city: String,
    var closeTime: Long,
    var nowTime: Long,
    var content: String,
    var createTime: Long,
    var lawyerId: Int,
    var lawyerName: String,
    var money: String,
    var questionType: Int,
    var state: Int,
    var tradeId: String,
    var tradeState: Int,
    var type: Int
){
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and a
     * copy starts with an empty string.
     */
    var showTimer = ""
}
