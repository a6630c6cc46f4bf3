/*
 * Exposes analytics calls to Weex JavaScript: mobClickEvent forwards an event id and its JSON
 * parameters to MobclickAgent with the instance's context, while both page-view methods do
 * nothing.
 */
package com.ls365.lvtu.weex.module

import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule
import com.umeng.analytics.MobclickAgent

class HLMobClickEvent : WXModule() {
   
    // 自定义事件
    @JSMethod
    fun mobClickEvent(eventId: String, params: JSONObject) {
        MobclickAgent.onEventObject(mWXSDKInstance.context, eventId, params)
    }

    // 页面统计开始，空实现
    @JSMethod
    fun mobClickBeginLogPageView() {

    }

    // 页面统计结束，空实现
    @JSMethod
    fun mobClickEndLogPageView() {

    }

}
