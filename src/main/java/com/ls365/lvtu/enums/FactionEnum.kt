/*
 * Political affiliation options, each pairing a code from 0 to 8 with its Chinese display label.
 */
package com.ls365.lvtu.enums

enum class FactionEnum(val type:Int,val typeName:String){

   THE_MASSES(0,"群众"),

   Cpc_MEMBER(1,"中共党员"),

   JS_SOCIETY(2,"九三学社"),

   DEMOCRATIC_LEAGUE(3,"民盟"),

   MINJIN(4,"民进"),

   CIVIL_REVOLUTION(5,"民革"),

   YOUTH_LEAGUE_COMMITTEE(6,"青联委员"),

   NPC_DEPUTY(7,"人大代表"),

   CPPCC_MEMBERS(8,"政协委员")

}
