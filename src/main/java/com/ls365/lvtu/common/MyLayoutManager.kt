/*
 * Each layout pass scraps the attached views, then places every item in adapter order from the
 * top-left inside the padding. x advances by each item's width plus its margins; when the next
 * item would pass the right edge, a new row starts below the tallest item of the current row.
 */
package com.ls365.lvtu.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Flow layout: items (the give-up reason chips) sit left to right and wrap to a new row. No scrolling. */
class MyLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        // Every item is laid out in one pass, including items below the visible height.
        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val w = getDecoratedMeasuredWidth(child)
            val h = getDecoratedMeasuredHeight(child)
            val p = child.layoutParams as RecyclerView.LayoutParams
            // An item wider than the row still gets a row to itself, because the x > paddingLeft
            // test never wraps a row's first item.
            if (x + w + p.leftMargin + p.rightMargin > right && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            layoutDecorated(child, x + p.leftMargin, y + p.topMargin, x + p.leftMargin + w, y + p.topMargin + h)
            x += w + p.leftMargin + p.rightMargin
            rowHeight = maxOf(rowHeight, h + p.topMargin + p.bottomMargin)
        }
    }
}
