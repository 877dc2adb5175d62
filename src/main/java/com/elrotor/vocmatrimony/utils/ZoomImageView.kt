/*
 * Zooms and pans the image by editing its own Matrix. The first pinch switches to MATRIX scale
 * type and seeds the matrix from the fitted picture. Each scale step then applies about the
 * fingers' focus point. onTouchEvent passes every event to the detector and drags by the finger's
 * movement only when zoomed and no pinch is running.
 */
package com.elrotor.vocmatrimony.utils

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.appcompat.widget.AppCompatImageView

/** An ImageView whose picture can be zoomed by pinching (1x to 4x) and moved with one finger. */
class ZoomImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val zoom = Matrix()
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (scaleType != ScaleType.MATRIX) {
                // Start from the fitted picture as it is drawn now.
                zoom.set(imageMatrix)
                scaleType = ScaleType.MATRIX
            }
            // The step is clamped so the total stays between 1 and 4. At scale 3.5, a pinch of 1.5
            // gives min(5.25, 4)/3.5 ≈ 1.14, leaving scale at exactly 4.
            val factor = (scale * detector.scaleFactor).coerceIn(1f, 4f) / scale
            scale *= factor
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = zoom
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && scale > 1f) {
                zoom.postTranslate(event.x - lastX, event.y - lastY)
                lastX = event.x; lastY = event.y
                imageMatrix = zoom
            }
        }
        // Returns true for every event, so the view keeps receiving the rest of each gesture.
        return true
    }

}
