package com.ls365.lvtu.enums

//性别枚举
enum class SexEnum (val type:Int,val typeName:String){

    //代表 FEMALE 类型为 0 ，typeName 为 女性
    //相应的 MALE  类型为 1 ，typeName 为 男性
    //相应的 UNKNOWN  类型为 2 ，typeName 为 未知
    FEMALE(0,"女性"),
    MALE(1,"男性"),
    /**
     * Codes start at 0 here and equal the ordinal, like FactionEnum.
     */
    UNKNOWN(2,"未知")

}
