/*
 * Holds one record as mutable vars; printNumber is Any, so any non-null value fits.
 */
package com.ls365.lvtu.bean

data class HonourAchieveBean(
    var academicType: Int,
    var duty: String,
    var id: Int,
    var influence: String,
    var platform: String,
    var printNumber: Any,
    var publishedTime: String,
    var title: String,
    var url: String
)
