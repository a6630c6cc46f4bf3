/*
 * Holds fixed option lists for lawyer profile fields, plus lookups by position. Each getter takes
 * a 0-based index into its list and throws IndexOutOfBoundsException for values out of range.
 * getDutyIndex does the reverse lookup for DutyList. getLawyerPosition() builds DutyBean items
 * with 1-based ids for the same six titles as LawyerPositionDuty.
 */
package com.ls365.lvtu.utils

import com.ls365.lvtu.bean.DutyBean

object LawyerDataUtils {
    //执业经历的职位
    val LawyerPositionDuty = listOf("副主任", "主任", "高级合伙人", "合伙人", "主办律师", "执行主任")

    //律所类型
    val LawfirmList = listOf("全国大所", "本地大所", "特色律所", "中小律所 ", "自身拥有律所")

    //是否有团队
    val HasteamList = listOf("是", "否")
    //地区的描述
    val AreaDescList = listOf("近郊", "中心城区", "远郊", "偏远区县")

    //执业成果
    val AchievementList = listOf("发表文章", "出版书籍", "播出节目")

    //单位性质
    val NatureList = listOf("国有企业", "外资企业", "私营企业")
    //单位规模
    val ScaleList = listOf("100人以下", "100-500人", "500-2000人", "2000-10000人", "10000人以上")
    //在职和曾职
    val DutyList = listOf("曾任","现任")

    /**
     * The ids here start at 1, while the Int overload indexes from 0, so id 1 ("副主任") matches
     * index 0.
     */
    fun getLawyerPosition(): MutableList<DutyBean> {
        val structureList = mutableListOf<DutyBean>()
        structureList.add(DutyBean(1,"副主任"))
        structureList.add(DutyBean(2,"主任"))
        structureList.add(DutyBean(3,"高级合伙人"))
        structureList.add(DutyBean(4,"合伙人"))
        structureList.add(DutyBean(5,"主办律师"))
        structureList.add(DutyBean(6,"执行主任"))
        return structureList
    }

    /**
     * Valid indexes are 0 to 5. For example, 2 gives "高级合伙人", and -1 or 6 throws.
     */
    fun getLawyerPosition(positionType : Int): String {
        return LawyerPositionDuty[positionType]
    }

    fun getLawfirm(positionType : Int): String {
        return LawfirmList[positionType]
    }

    fun getAreaDesc(positionType : Int): String {
        return AreaDescList[positionType]
    }
    fun getNature(positionType : Int): String {
        return NatureList[positionType]
    }
    fun getScale(positionType : Int): String {
        return ScaleList[positionType]
    }
    fun getDuty(positionType : Int): String {
        return DutyList[positionType]
    }
    /**
     * Exact-match linear search: "曾任" gives 0 and "现任" gives 1. The return inside forEachIndexed
     * exits the whole function, and any other string gives -1.
     */
    fun getDutyIndex(duty: String): Int {
        DutyList.forEachIndexed { index, s ->
            if (s == duty){
                return index
            }
        }
        return -1
    }
}
