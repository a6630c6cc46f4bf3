/*
 * Maps each of the twelve star signs to an integer code and a Chinese display name, with codes
 * starting at Capricorn rather than Aries.
 */
package com.ls365.lvtu.enums

//星座

 enum class ConstellationEnum (val type:Int,val typeName:String){


//        意思是摩羯座的标识（type）为1，typeName为“摩羯座”，
//        而ARIES(4, "白羊座") 意思是白羊座的标识（type）为4，typeName为“白羊座”，
//        以此类推,12个星座的标识（type）与typeName就不难理解了。


        CAPRICORN(1,"摩羯座"),
        AQUARIUS(2,"水瓶座"),
        PISCES(3,"双鱼座"),
        ARIES(4,"白羊座"),
        TAURUS(5,"金牛座"),
        GEMINI(6,"双子座"),
        CANCER(7,"巨蟹座"),
        LEO(8,"狮子座"),
        VIRGO(9,"处女座"),
        LIBRA(10,"天秤座"),
        SCORPIO(11,"天蝎座"),
        /**
         * The semicolon ends the entry list, so each type equals ordinal plus one, e.g.
         * SAGITTARIUS ordinal 11 gives type 12.
         */
        SAGITTARIUS(12,"射手座");


}
