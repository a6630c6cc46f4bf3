/*
 * Pairs each profile field (sex, education, constellation, zodiac animal, family status, faction)
 * with an enum list and a parallel list of Chinese display labels. The two lists of a field are
 * matched by index, so the label at position i names the enum at position i. Adding, removing or
 * reordering an entry in one list without doing the same in its partner shifts every later label
 * onto the wrong value.
 */
package com.ls365.lvtu.utils

import com.ls365.lvtu.enums.ConstellationEnum
import com.ls365.lvtu.enums.EducationEnum
import com.ls365.lvtu.enums.FactionEnum
import com.ls365.lvtu.enums.FamilyEnum
import com.ls365.lvtu.enums.SexEnum
import com.ls365.lvtu.enums.ShuXiangEnum

object MyInfoUtil {

    /**
     * Index 0 is FEMALE, shown as "女性"; index 2 UNKNOWN is "未知".
     */
    val sexList = listOf(SexEnum.FEMALE, SexEnum.MALE, SexEnum.UNKNOWN)

    val myInfoSex = listOf("女性", "男性", "未知")

    val educationList = listOf(EducationEnum.SENIORMIDDLE, EducationEnum.COLLEGE, EducationEnum.BACHELOR, EducationEnum.MASTERDEGREE, EducationEnum.DOCTOR)

    val myInfoEducation = listOf("高中", "大专", "本科", "硕士", "博士")

    /**
     * Starts at CAPRICORN rather than ARIES; the twelve labels below follow this same order.
     */
    val constellationList = listOf(
            ConstellationEnum.CAPRICORN,
            ConstellationEnum.AQUARIUS,
            ConstellationEnum.PISCES,
            ConstellationEnum.ARIES,
            ConstellationEnum.TAURUS,
            ConstellationEnum.GEMINI,
            ConstellationEnum.CANCER,
            ConstellationEnum.LEO,
            ConstellationEnum.VIRGO,
            ConstellationEnum.LIBRA,
            ConstellationEnum.SCORPIO,
            ConstellationEnum.SAGITTARIUS,
    )

    val myInfoConstellation = listOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座")

    /**
     * Twelve animals, matching the twelve labels of myInfoShuXiang in order.
     */
    val shuXiangList = listOf(
            ShuXiangEnum.MOUSE,
            ShuXiangEnum.CATTLE,
            ShuXiangEnum.TIGER,
            ShuXiangEnum.RABBIT,
            ShuXiangEnum.DRAGON,
            ShuXiangEnum.SNAKE,
            ShuXiangEnum.HORSE,
            ShuXiangEnum.SHEEP,
            ShuXiangEnum.MONKEY,
            ShuXiangEnum.CHICKEN,
            ShuXiangEnum.DOG,
            ShuXiangEnum.PIG
    )

    val myInfoShuXiang = listOf("鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪")

    val familyList = listOf(
        FamilyEnum.SINGLE_NOBILITY, FamilyEnum.NEWLY_MARRIED, FamilyEnum.PARENTING,
        FamilyEnum.CHILDREN_GRANDCHILDREN
    )

    val myInfoFamily = listOf("单身贵族", "新婚燕尔", "为人父母", "儿孙满堂")

    /**
     * Nine factions, paired one to one with the nine labels of myInfoFaction.
     */
    val factionList = listOf(
            FactionEnum.THE_MASSES, FactionEnum.Cpc_MEMBER, FactionEnum.JS_SOCIETY,
            FactionEnum.DEMOCRATIC_LEAGUE, FactionEnum.MINJIN, FactionEnum.CIVIL_REVOLUTION,
            FactionEnum.YOUTH_LEAGUE_COMMITTEE, FactionEnum.NPC_DEPUTY, FactionEnum.CPPCC_MEMBERS
    )

    val myInfoFaction = listOf(
            "群众", "中共党员", "九三学社", "民盟", "民进",
            "民革", "青联委员", "人大代表", "政协委员"
    )

}
