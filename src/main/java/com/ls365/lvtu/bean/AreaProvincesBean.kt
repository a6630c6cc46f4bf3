/*
 * Holds one province with its code, names and a nullable list of cities.
 */
package com.ls365.lvtu.bean

class AreaProvincesBean constructor(
    var code: String?,
    var name: String?,
    var enName: String?,
    var citys: List<AreaCityBean>?
)
