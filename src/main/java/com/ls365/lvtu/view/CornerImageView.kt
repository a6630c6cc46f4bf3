/*
 * Draws the image clipped to a rounded rectangle that covers the whole view. setRoundCorner stores
 * the radius and asks for a redraw, and each onDraw builds the clip from the view's current size.
 * The radius starts at 0, so the corners stay square until setRoundCorner is called.
 */
package com.ls365.lvtu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** ImageView clipped to rounded corners, for banner and article pictures. */
class CornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var radius = 0f
    private val path = Path()

    /** radius: the corner radius in pixels. */
    fun setRoundCorner(radius: Int) {
        this.radius = radius.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // The path is rebuilt on every draw, so a resize is picked up without a separate size
        // hook.
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        // Restoring removes the clip, so whatever is drawn on this canvas afterwards is not cut to
        // the corners.
        canvas.restore()
    }
}
