/*
 * Holds a person's extra profile details. Most attributes are nested id-and-name pairs, and the
 * rest are plain strings. All fields are mutable and non-null, so each must be supplied when
 * constructed.
 */
package com.ls365.lvtu.bean

data class MyOtherInfoBean(
    var zodiacSign: ZodiacSign,///星座
    var chineseZodiac: ChineseZodiac,///生肖
    var homeTown: HomeTown,
    var language:String,
    var nation:String,
    var family:Family,
    var political:Political,
    var politicalDesc:String,
    var hobby:String,
    var trafficTool:String,
){

    data class ChineseZodiac(
        var id: Int,
        var name: String,
    )

    data class Family(
        var id: Int,
        var name: String,
    )

    /**
     * Keeps city and province separately, each as an id with its name.
     */
    data class HomeTown(
        var cityId: Int,
        var cityName: String,
        var provinceId: Int,
        var provinceName: String,
    )

    data class Political(
        var id: Int,
        var name: String,
    )

    data class ZodiacSign(
        var id: Int,
        var name: String,///星座
    )
}
