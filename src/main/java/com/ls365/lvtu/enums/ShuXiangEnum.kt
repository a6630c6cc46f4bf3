/*
 * The twelve Chinese zodiac animals in traditional order, coded 1 to 12 with single-character
 * Chinese names.
 */
package com.ls365.lvtu.enums

enum class ShuXiangEnum(val type:Int,val typeName:String){

    MOUSE(1,"鼠"),

    CATTLE(2,"牛"),

    TIGER(3,"虎"),

    RABBIT(4,"兔"),

    DRAGON(5,"龙"),

    SNAKE(6,"蛇"),

    HORSE(7,"马"),

    SHEEP(8,"羊"),

    MONKEY(9,"猴"),

    CHICKEN(10,"鸡"),

    DOG(11,"狗"),

    PIG(12,"猪")

}
