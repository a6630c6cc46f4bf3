/*
 * Formats numeric strings for display: it first rounds to four decimal places in plain notation,
 * then strips trailing fractional zeros, so "12.3400" becomes "12.34" and "5" becomes "5".
 */
package com.ls365.lvtu.utils

import java.math.BigDecimal

object DecimalPointUtils {
    /**
     * 去除小数点后面的0
     */
    fun  getValidNumber(number: String): String {
        var number = number
        number = bigDecimalToNumber(number, 4)
        if (!number.contains(".")) {
            return number
        }
        var split =  number.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Comparing the integer part with the whole value picks the case. For "5.0000", 5.0 equals
        // 5.0, so "5" is returned. For "12.3400", the fraction is walked from its end, the two
        // zeros are skipped and the cut falls after the "4".
        if (split[0].toInt()
                .toDouble() != number.toDouble()
        ) { //整数部分不等于原itemData 表示有小数部分
            if (split.size < 2) { //如果有小数点 但是小数是0 直接返回
                return split[0]
            }
            val charArray = split[1].toCharArray()
            for (i in charArray.indices.reversed()) {
                if ("0" == charArray[i].toString() + "") {
                    if (i == 0) {
                        return "0"
                    }
                } else {
                    if (i != charArray.size - 1) {
                        val substring = split[1].substring(0, i + 1)
                        split[0]+="."+substring
                        return  split[0]
                    } else {
                        return number
                    }
                }
            }
        } else {
            return split[0]
        }
        return "0"
    }

    /**
     * 将科学计数法的数字 转换 普通数字
     */
    fun bigDecimalToNumber(bigDecimalStr: String, digits: Int): String {
        // The "0" shortcut returns before rounding, which would otherwise give "0.0000". Other
        // input is rounded half-up, so "1.23456" gives "1.2346" and "1.5E3" gives "1500.0000".
        if (bigDecimalStr == "0") {
            return bigDecimalStr
        }
        val bigDecimal = BigDecimal(bigDecimalStr)
        val bigDecimal1 = bigDecimal.setScale(digits, BigDecimal.ROUND_HALF_UP)
        return bigDecimal1.toString()
    }
}
