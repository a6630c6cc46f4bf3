/*
 * Mutable settings for a timed prompt: delay, icon, title and detail text.
 */
package com.ls365.lvtu.bean

class HLModalBean {
    var duration :Double =0.0// 提示的延时
    var icon= "" // 提示的图标
    var title: String? ="" // 提示的标题
    var detailText :String? =""// 提示的具体内容

    /**
     * Only icon is quoted; a null title or detailText prints as null.
     */
    override fun toString(): String {
        return "HLModalBean(duration=$duration, icon='$icon', title=$title, detailText=$detailText)"
    }
}
