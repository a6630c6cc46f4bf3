/*
 * state and num are required; action is optional and otherwise stays null.
 */
package com.ls365.lvtu.event

class LinkEvent(var state: Int, var num: Int) {
    var action: String? = null

    constructor(state: Int, num: Int, action: String?) : this(state, num) {
        this.action = action
    }
}
