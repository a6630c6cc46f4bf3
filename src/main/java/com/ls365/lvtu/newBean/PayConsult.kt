package com.ls365.lvtu.newBean

import androidx.annotation.Keep

/**
 * scopeType says whether price is charged per consultation (0) or per second (1).
 */
@Keep
data class PayConsult  constructor(
    /** 问题类型描述*/
    val attributeName: String,
    /**价格*/
    val price: Float,
    /**问题类型code*/
    val questionType: Int,
    /**收费范围 0：按次 1：按秒*/
    val scopeType: Int,
    /**服务报酬*/
    val serviceRemuneration: Float,
    /** 是否设置了问题类型价格*/
    val switchValue: Boolean,
)
