/*
 * The scale detector and onTouchEvent share drawMatrix and scale: a pinch resizes the matrix about
 * its focus point, a drag translates it, and applyMatrix switches between FIT_CENTER at scale 1
 * and MATRIX above it. Every touch event is consumed, so a lift with no zoom is passed on as
 * performClick.
 */
package com.ls365.lvtu.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/** Image view for the full-screen picture: pinch to zoom (1x to 4x), drag to move while zoomed. */
class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private val drawMatrix = Matrix()
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // f is the step actually allowed: at scale 3.5 a factor of 1.5 would reach 5.25, which
            // is clamped to 4, so f = 4 / 3.5 ≈ 1.14.
            val f = (scale * d.scaleFactor).coerceIn(1f, 4f) / scale
            scale *= f
            drawMatrix.postScale(f, f, d.focusX, d.focusY)
            applyMatrix()
            return true
        }
    })

    private fun applyMatrix() {
        if (scale == 1f) {
            scaleType = ScaleType.FIT_CENTER
        } else {
            if (scaleType != ScaleType.MATRIX) {
                // Start zooming from what FIT_CENTER showed.
                val m = Matrix(imageMatrix)
                m.postConcat(drawMatrix)
                drawMatrix.set(m)
                scaleType = ScaleType.MATRIX
            }
            // imageMatrix only takes effect under ScaleType.MATRIX, which is why the type is
            // switched first.
            imageMatrix = drawMatrix
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            // Drags are ignored during a pinch so that a translation does not fight the
            // focus-point scaling.
            MotionEvent.ACTION_MOVE -> if (scale > 1f && !scaleDetector.isInProgress) {
                drawMatrix.postTranslate(event.x - lastX, event.y - lastY)
                imageMatrix = drawMatrix
                lastX = event.x; lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When one finger lifts, drag tracking moves to the remaining pointer (index 1 if
                // index 0 lifted, otherwise 0), so the image does not jump.
                val i = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(i); lastY = event.getY(i)
            }
            MotionEvent.ACTION_UP -> if (scale == 1f) { drawMatrix.reset(); performClick() }
        }
        return true
    }
}
