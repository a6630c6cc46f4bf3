/*
 * Holds four immutable order counts as a plain class, without data-class equality.
 */
package com.ls365.lvtu.bean

class CountBean(
    val waitReceiveCount: Int,//待接单个数
    val inProgressCount: Int,//处理中个数
    val goodCooperationCount: Int,//好合作个数
    val goodCooperationWaitReceiveCount: Int,//好合作待接单个数
    )
