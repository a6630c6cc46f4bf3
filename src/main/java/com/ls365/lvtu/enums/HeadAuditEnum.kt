package com.ls365.lvtu.enums

/**
 * 头像审核
 */
enum class HeadAuditEnum(state:Int ) {

    /**
     * 未提交
     */
    NOTSUBMIT(0),


    /**
     * 待审核
     */
    PENDING(1),


    /**
     * 审核通过
     */
    PASS(2),

    /**
     * 审核未通过
     */
    NOTPASS(3)
}
