/*
 * Carries three mutable values, fromType, type and name, all required at construction.
 */
package com.ls365.lvtu.event

class InfoStateEvent(var  fromType:Int,var  type:Int,var  name:String) {


}
