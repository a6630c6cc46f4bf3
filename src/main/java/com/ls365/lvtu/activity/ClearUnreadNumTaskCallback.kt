/*
 * Implements HttpResultCall with empty success and failure handlers, so the result of the request
 * is ignored either way.
 */
package com.ls365.lvtu.activity

import com.ls365.lvtu.Interface.HttpResultCall

/**
 * 清零未读消息的回调
 */
class ClearUnreadNumTaskCallback : HttpResultCall {
    override fun OnSuccess(result: String?) {

    }

    override fun OnFail(msg: String?) {

    }
}
