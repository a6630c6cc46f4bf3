/*
 * Opens one of two certificate pages depending on the stored authType. A value of 2 picks the
 * law-firm page; any other value, including the 1 passed to SpUtil.Obtain as the default, picks
 * the lawyer page. Both methods build a PageBean named after the page and serialize it to a JSON
 * string. They put that string and the page script path into a fastjson JSONObject and pass it as
 * the serializable "params" extra to the ARouter route "/pages/weex". The two methods differ only
 * in that receiverjump also adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.ls365.lvtu.utils

import android.content.Intent
import app.eeui.framework.extend.bean.PageBean
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ls365.lvtu.base.BaseApplication

class AuthUtils {
    companion object {
        fun jump() {
            // authType is read again on every call, so a value saved between calls takes effect on
            // the next jump.
            val authType = SpUtil.Obtain(BaseApplication.context, "authType", 1)

            if (authType == 2) {
                val pageBean = PageBean()
                pageBean.pageName = "lawfirmCertificate"
                val jsonObject = JSONObject()
                jsonObject.put("pageSetting", JSON.toJSONString(pageBean))
                jsonObject.put("url", "root:pages/register/lawfirmCertificate.js")
                ARouter.getInstance().build("/pages/weex")
                    .withSerializable("params", jsonObject)
                    .navigation()
            } else {
                val pageBean = PageBean()
                pageBean.pageName = "lawyerCertificate"
                val jsonObject = JSONObject()
                jsonObject.put("pageSetting", JSON.toJSONString(pageBean))
                jsonObject.put("url", "root:pages/register/lawyerCertificate.js")
                ARouter.getInstance().build("/pages/weex")
                    .withSerializable("params", jsonObject)
                    .navigation()
            }
        }

        fun receiverjump() {
            val authType = SpUtil.Obtain(BaseApplication.context, "authType", 1)

            if (authType == 2) {
                val pageBean = PageBean()
                pageBean.pageName = "lawfirmCertificate"
                val jsonObject = JSONObject()
                jsonObject.put("pageSetting", JSON.toJSONString(pageBean))
                jsonObject.put("url", "root:pages/register/lawfirmCertificate.js")
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an activity; without it such a start fails.
                ARouter.getInstance().build("/pages/weex")
                    .withSerializable("params", jsonObject)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            } else {
                val pageBean = PageBean()
                pageBean.pageName = "lawyerCertificate"
                val jsonObject = JSONObject()
                jsonObject.put("pageSetting", JSON.toJSONString(pageBean))
                jsonObject.put("url", "root:pages/register/lawyerCertificate.js")
                ARouter.getInstance().build("/pages/weex")
                    .withSerializable("params", jsonObject)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            }
        }
    }
}
