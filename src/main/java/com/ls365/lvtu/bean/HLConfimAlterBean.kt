package com.ls365.lvtu.bean

/**
 * Only cancelText and confirmText accept null; title and content cannot.
 */
class HLConfimAlterBean {
    var title: String = "" // 提示的标题
    var content: String = "" // 提示的内容
    var cancelText: String? = "" // 取消按钮的文字
    var confirmText: String? = "" // 确定按钮的文字
    var showCancel: Boolean = true // 是否显示取消按钮，默认为 true
}
