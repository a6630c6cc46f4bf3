/*
 * Holds one event reminder: id, time as a Long, title, address, building name and coordinates, and
 * is Serializable.
 */
package com.ls365.lvtu.bean

import java.io.Serializable

data class EventRemindBean (
        val id:Int,
        val remindTime:Long,
        val title:String,
        val remindAddress:String,
        val buildingName:String,
        val longitude:Double,
        val latitude:Double
        ):Serializable
