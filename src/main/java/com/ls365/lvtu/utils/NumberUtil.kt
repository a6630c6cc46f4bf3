/*
 * Reports whether a string has at least one digit, by matching the whole string against any text
 * around a run of digits.
 */
package com.ls365.lvtu.utils

import java.util.regex.Matcher
import java.util.regex.Pattern

class NumberUtil {

    companion object {

        /**
         * 判断string是否包含数字
         */
        fun isContainNum(content: String) :Boolean{
            val p: Pattern = Pattern.compile(".*\\d+.*")
            val m: Matcher = p.matcher(content)
            return m.matches()
        }
    }
}
