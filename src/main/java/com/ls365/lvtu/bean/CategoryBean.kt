/*
 * A mutable category with an isCheck selection flag. The flag stays false unless the
 * three-argument constructor sets it.
 */
package com.ls365.lvtu.bean

class CategoryBean(var id: Int, var categoryName: String) {
    var isCheck = false

    constructor(id: Int, categoryName: String, isCheck: Boolean) : this(
        id,
        categoryName
    ) {
        this.isCheck = isCheck
    }
}
