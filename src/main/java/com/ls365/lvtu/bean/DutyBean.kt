/*
 * Pairs an id and a name with a mutable checked flag.
 */
package com.ls365.lvtu.bean

class DutyBean {
    var isCheck: Boolean = false
    var dutyName: String?
    var id: Int

    constructor(id: Int, dutyName: String, check: Boolean) {
        this.id = id
        this.dutyName = dutyName
        this.isCheck = check
    }

    /**
     * Leaves isCheck at its default false.
     */
    constructor(id: Int, dutyName: String) {
        this.id = id
        this.dutyName = dutyName
    }

}
