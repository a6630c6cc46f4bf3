/*
 * Caps an edit field at max characters and shows a toast naming the field and limit when typed or
 * pasted text gets trimmed or rejected.
 */
package com.ls365.lvtu.utils

import android.content.Context
import android.text.InputFilter
import android.text.Spanned

class MyLengthFilter(private val name: String, val max: Int, private val context: Context) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Room left after the replaced range dstart..dend is removed, e.g. max 10, dest length 8,
        // replacing 2 chars gives 10 - 6 = 4.
        val keep: Int = max - (dest.length - (dend - dstart))
        return if (keep <= 0) {
            ToastUtil.setToast(context, "${name}最大限制${max}字")
            ""
        } else if (keep >= end - start) {
            null // keep original
        } else {
            var sc = keep + start
            ToastUtil.setToast(context, "${name}最大限制${max}字")
            // Steps back one char so a surrogate pair is not split; yields nothing if that leaves
            // no room.
            if (Character.isHighSurrogate(source[sc - 1])) {
                if (--sc == start) {
                    return ""
                }
            }
            source.subSequence(start, sc)
        }
    }
}
