/*
 * Education levels with codes 3 to 7; codes 1 and 2 are unused.
 */
package com.ls365.lvtu.enums

enum class EducationEnum(val type:Int,val typeName:String){

    SENIORMIDDLE(3,"高中"),
    COLLEGE(4,"大专"),
    BACHELOR(5,"本科"),
    MASTERDEGREE(6,"硕士"),
    DOCTOR(7,"博士")

}
