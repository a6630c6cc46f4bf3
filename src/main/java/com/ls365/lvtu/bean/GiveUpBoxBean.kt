package com.ls365.lvtu.bean

/**
 * One give-up reason in the dialogs' list; isCheck marks the chosen row.
 */
class GiveUpBoxBean(var title: String) {
    var isCheck: Boolean = false
}
