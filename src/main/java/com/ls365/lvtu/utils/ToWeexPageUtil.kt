/*
 * Opens pages of the eeui Weex framework in two ways. The toWeexPage overloads fill a PageBean
 * themselves and open it at once with eeuiPage.openWin and the application context. The
 * toServiceWeexPage overloads instead put url, params and a serialized PageBean carrying the title
 * into one JSONObject. They pass it under "params" to the ARouter route "/pages/weex", adding
 * FLAG_ACTIVITY_NEW_TASK to the navigation. The COOPERATION/TOOL values of `type` decide whether
 * the caller's url or a fixed template script is used.
 */
package com.ls365.lvtu.utils

import android.content.Intent
import app.eeui.framework.extend.bean.PageBean
import app.eeui.framework.extend.module.eeuiPage
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ls365.lvtu.base.BaseApplication

/**
 * 跳转Weex页面
 */
class ToWeexPageUtil {

    companion object {
        /**
         * Values for the `type` argument of toServiceWeexPage: TOOL swaps in the fixed
         * morning-paper template URL; COOPERATION and any other value keep the caller's url.
         */
        var COOPERATION = 0
        var TOOL = 1
        var DEFAULT = -1

        fun toWeexPage(url: String, params: JSONObject?) {
            var pageBean = PageBean()
            val urls = url.split("/")
            // Page name is the last path segment with ".js" removed, or the folder above it when
            // that segment is "index". For example, "root:pages/case/detail.js" gives "detail" and
            // "root:pages/case/index.js" gives "case".
            var pageName = urls[urls.size - 1].replace(".js", "")
            if ("index" == pageName) {
                pageName = urls[urls.size - 2]
            }
            // Keeps a name the bean already carries and fills the derived one only when it is null
            // or empty.
            if (pageBean.pageName.isNullOrEmpty()) {
                pageBean.pageName = pageName
            }
            pageBean.statusBarType = "immersion"
            pageBean.backgroundColor = "#ffffff"
            pageBean.statusBarStyle = false
            pageBean.url = url
            pageBean.softInputMode = "resize"
            if (params != null) {
                pageBean.params = params
            }
            eeuiPage.openWin(BaseApplication.context, pageBean)
        }

        /**
         * With a non-empty pageSetting JSON, the caller's PageBean fields are kept except status
         * bar type, background colour and url, which are forced. softInputMode is not forced here,
         * unlike the two-argument overload. A null or empty pageSetting falls back to that
         * overload.
         */
        fun toWeexPage(url: String, params: JSONObject?, pageSetting: String?) {
            if (pageSetting != null && pageSetting.isNotEmpty()) {
                var pageBean = JSON.parseObject(pageSetting, PageBean::class.java)
                val urls = url.split("/")
                var pageName = urls[urls.size - 1].replace(".js", "")
                if ("index" == pageName) {
                    pageName = urls[urls.size - 2]
                }
                if (pageBean == null) {
                    pageBean = PageBean()
                }
                if (pageBean.pageName.isNullOrEmpty()) {
                    pageBean.pageName = pageName
                }
                pageBean.statusBarType = "immersion"
                pageBean.backgroundColor = "#ffffff"
                // Keeps a statusBarStyle supplied in pageSetting and defaults to false only when
                // it was absent.
                pageBean.statusBarStyle  = pageBean.statusBarStyle ?: false
                pageBean.url = url
                if (params != null) {
                    pageBean.params = params
                }
                eeuiPage.openWin(BaseApplication.context, pageBean)
            } else {
                toWeexPage(url, params)
            }
        }

        fun toServiceWeexPage(title: String, url: String, params: JSONObject) {
            var obj = JSONObject()
            var pageBean = PageBean()
            pageBean.pageTitle = title
            obj.put("url", url)
            obj.put("params", params)

            obj.put("pageSetting", JSON.toJSONString(pageBean))

            ARouter.getInstance()
                .build("/pages/weex")
                .withSerializable("params", obj)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }

        /**
         * Because `type` has a default but `pageSetting` after it does not, callers must pass
         * `type` or name `pageSetting`. A null parse result falls back to a fresh PageBean, and
         * the given title always overrides any title in pageSetting.
         */
        fun toServiceWeexPage(title: String, url: String, params: JSONObject, type: Int = COOPERATION, pageSetting: String?) {
            var obj = JSONObject()
            var pageBean = JSON.parseObject(pageSetting, PageBean::class.java)
            if (pageBean == null) {
                pageBean = PageBean()
            }
            pageBean.pageTitle = title
            if (type == TOOL) {
                obj.put("url", "root:pages/tool/morningPaper/templateIndex.js")
            } else if (type == COOPERATION) {
                obj.put("url", url)
            } else {
                obj.put("url", url)
            }
            obj.put("params", params)
            obj.put("pageSetting", JSON.toJSONString(pageBean))

            ARouter.getInstance()
                .build("/pages/weex")
                .withSerializable("params", obj)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }

        /**
         * A call with only title, url and params resolves to the three-parameter overload above,
         * since Kotlin prefers the candidate that needs no default values. This one is reached
         * only when `type` is passed.
         */
        fun toServiceWeexPage(title: String, url: String, params: JSONObject, type: Int = COOPERATION) {
            var obj = JSONObject()
            var pageBean = PageBean()
            pageBean.pageTitle = title
            if (type == TOOL) {
                obj.put("url", "root:pages/tool/morningPaper/templateIndex.js")
            } else if (type == COOPERATION) {
                obj.put("url", url)
            } else {
                obj.put("url", url)
            }
            obj.put("params", params)
            obj.put("pageSetting", JSON.toJSONString(pageBean))

            ARouter.getInstance()
                .build("/pages/weex")
                .withSerializable("params", obj)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }
    }
}
