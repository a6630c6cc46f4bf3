/*
 * getItemOffsets reserves room for one divider after each item, and onDraw paints the drawable
 * into that room for every attached child, just past the child's margin. Both passes read the same
 * drawable's intrinsic size, so the reserved gap and the painted line have the same thickness.
 */
package com.ls365.lvtu.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider drawable between items. orientation 0 is a list laid out top to bottom
 * (a line under each item), 1 a horizontal list (a line right of each item).
 */
class MyDecoration(context: Context, private val orientation: Int, drawableId: Int) : RecyclerView.ItemDecoration() {
    /**
     * Construction fails if no drawable comes back for drawableId.
     */
    private val divider: Drawable = ContextCompat.getDrawable(context, drawableId)!!

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val p = child.layoutParams as RecyclerView.LayoutParams
            // Any orientation other than 0 takes the horizontal branch.
            if (orientation == 0) {
                val top = child.bottom + p.bottomMargin
                // Spans the parent's width inside its padding and is one intrinsic height tall.
                divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            } else {
                val left = child.right + p.rightMargin
                // Spans the parent's height inside its padding and is one intrinsic width wide.
                divider.setBounds(left, parent.paddingTop, left + divider.intrinsicWidth, parent.height - parent.paddingBottom)
            }
            divider.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == 0) outRect.set(0, 0, 0, divider.intrinsicHeight)
        else outRect.set(0, 0, divider.intrinsicWidth, 0)
    }
}
