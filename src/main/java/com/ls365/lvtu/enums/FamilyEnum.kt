/*
 * Family stage options with codes 1 to 4 and Chinese display names.
 */
package com.ls365.lvtu.enums

enum class FamilyEnum(val type:Int,val typeName:String){

    SINGLE_NOBILITY(1,"单身贵族"),
    NEWLY_MARRIED(2,"新婚燕尔"),
    PARENTING(3,"为人父母"),
    CHILDREN_GRANDCHILDREN(4,"儿孙满堂")

}
