/*
 * Ten constants with type codes 0 through 9 in declaration order, so each type equals its ordinal.
 */
package com.ls365.lvtu.enums

//MyInfoEdit 编辑内容类型，type 即启动时传入的 "type"
enum class EditInfoEnum(val type: Int) {
    PERSONAL_PROFILE(0),
    TEAM_DESC(1),
    PRACTICE_ADVANTAGE(2),
    PRACTICE_CASE(3),
    MEDIA_TITLE(4),
    MEDIA_LINK_ADDRESS(5),
    ARTICLE_LINK(6),
    SOCIAL_EFFECT(7),
    PROGRAM_LINK(8),
    GROW_EXPERIENCE_RESULT(9)
}
