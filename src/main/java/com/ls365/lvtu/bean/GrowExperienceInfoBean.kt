/*
 * Mutable record: id defaults to 0, every text field to null until set.
 */
package com.ls365.lvtu.bean

class GrowExperienceInfoBean {
    var id: Int = 0
    var beginTime: String? = null
    var endTime: String? = null
    var organization: String? = null
    var duty: String? = null
    var friends: String? = null
    var achievement: String? = null
}
