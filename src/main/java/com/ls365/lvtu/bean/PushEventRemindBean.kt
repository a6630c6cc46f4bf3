/*
 * Serializable holder, every field a var, for a reminder's ids, coordinates, title, address and
 * time.
 */
package com.ls365.lvtu.bean

import java.io.Serializable

class PushEventRemindBean(var type:Int= 25,var keyId: Long?, var pushType: Int?, var lawyerId: Long?, var BuildingName:String="", var Latitude: Double, var Longitude: Double, var Title:String="", var Remindtime:Long, var Remindaddress:String=""): Serializable {

}
