/*
 * Six distinct integer constants, 1 to 6, held in the companion object as compile-time values.
 */
package com.obtevia.lawyer.im.listCache

public class TypeConstant {
    companion object {
        const val SYSTEM_NOTICE = 1;
        const val PAY_ORDER = 2;
        const val PUBLIC_FREE = 3;
        const val CASE_FREE = 4;
        const val ONE2ONE_FREE = 5;
        const val COOPERATION = 6;
    }
}
