/*
 * Holds one media report record; every field is a mutable, non-null var.
 */
package com.ls365.lvtu.bean

data class HonourMediaBean(
    var id:Int,
 var mediaName:String,
 var reportTime:String,
 var title:String,
 var url:String
 )
