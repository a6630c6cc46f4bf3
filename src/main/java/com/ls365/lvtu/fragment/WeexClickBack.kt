/*
 * Opens the weex page route with a params object whose url points to the local index script.
 * FLAG_ACTIVITY_NEW_TASK lets the screen start even when the router's context is not an activity.
 */
package com.ls365.lvtu.fragment

import android.content.Intent

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.ls365.lvtu.Interface.ClickBack

class WeexClickBack : ClickBack {
    override fun submit() {
        val obj = JSONObject()
        obj["url"] = "root:pages/local/index.js"
        ARouter.getInstance().build("/pages/weex")
            .withSerializable("params", obj)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation()
    }

}
