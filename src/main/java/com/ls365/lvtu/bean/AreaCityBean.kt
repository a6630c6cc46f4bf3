/*
 * Holds one selectable city: code, names, a check flag and an optional showName.
 */
package com.ls365.lvtu.bean

class AreaCityBean constructor(
    var code: String?,
    var name: String?,
    var enName: String?,
    var isCheck: Boolean = false
){
    /**
     * Sets showName after delegating, because the primary constructor leaves it null.
     */
    constructor(
        code: String?,
        name: String?,
        enName: String?,
        showName: String?,
        isCheck: Boolean = false
    ) : this(code, name,enName, isCheck) {
        this.showName = showName
    }
    var showName: String? = null
}
