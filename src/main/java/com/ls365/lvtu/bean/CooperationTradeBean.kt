package com.ls365.lvtu.bean

data class CooperationTradeBean(
    val id: Int,
    val createTime: Long,
    val categoryName: String,
    var endTime: Long,
    var nowTime: Long,
    val lawyerMoney: Int,
    val orderType: Int, //订单类型 0：审核 私单撤回律师审核不通过算审核失败 1： 匹配 2项目合作 5:随时说 6:电话
    val question: String,
    val serviceType: Int,/*服务类型  审核 0=无状态【用户发起得订单】、1=组建合作项目中、2=组建合作项目失败、3=合作项目中 4案件终止(仅关闭合作)5：等待完结 6：律师拒绝 7：用户拒绝  8: 完结

           orderType ==5  随时说专属 1待接单   3处理中    6取消订单  8：完结*/
    var state: Int,
    var chooseState: Int,
    val tradeId: String,
    var refundState: Int//0防止正常状态   1 发起退款中   2.  退款成功    3退款失败
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy; a copy
     * starts with an empty string.
     */
    var showTimer: String = ""
}
