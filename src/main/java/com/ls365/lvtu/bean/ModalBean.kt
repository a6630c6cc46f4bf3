/*
 * Mutable modal settings; every field has a default.
 */
package com.ls365.lvtu.bean

class ModalBean {
    var delay: Double = 0.0
    var type: String = ""
    /**
     * Starts empty but may be set to null.
     */
    var text: String? = ""
    var detailText: String? = ""

    override fun toString(): String {
        return "ModalBean(delay=$delay, type='$type', text='$text', detailText='$detailText')"
    }
}
