/*
 * Appends the saved loginToken to a URL as a query parameter, using "&" if the URL already has a
 * "?" and "?" otherwise, so "a?x=1" becomes "a?x=1&loginToken=T".
 */
package com.ls365.lvtu.utils

import com.ls365.lvtu.base.BaseApplication
import com.ls365.lvtu.global.Config

class DealActivityJumpUtil {
    companion object{
        fun dealUrl(url: String): String {
            val loginToken =
                SpUtil.Obtain(BaseApplication.Companion.context, "loginToken", "")
            var s = ""
            s = if (url.contains("?")) {
                "$url&loginToken=$loginToken"
            } else {
                "$url?loginToken=$loginToken"
            }
            // Only the exact Config.OPEN_JIALIANGBAO URL also gets an encoded BackUrl parameter,
            // placed after loginToken.
            if (url == Config.OPEN_JIALIANGBAO) {
                //拼接返回通知url
                s += "&BackUrl=https%3A%2F%2Fm.lawportal.example%2Flawyer%2Fpackage%20"
            }
            return s
        }
    }
}
