/*
 * Paints the text through a linear gradient of text colour, white, text colour, whose offset grows
 * a step each frame, so a white band runs left to right across the text. Each onDraw moves the
 * gradient and schedules the next frame, so the sweep repeats for as long as the view keeps being
 * drawn.
 */
package com.gallatix.keeplive.ad.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view with a light band sweeping over its text again and again.
 */
class BlinTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var gradient: LinearGradient? = null
    private val gradientMatrix = Matrix()
    private var translate = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0) {
            val color = currentTextColor
            // The gradient spans -w to 0, left of the view; CLAMP fills everything outside it with
            // the text colour. The colour is read here, at size change.
            gradient = LinearGradient(
                -w.toFloat(), 0f, 0f, 0f,
                intArrayOf(color, Color.WHITE, color), floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )
            paint.shader = gradient
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Without a width there is no gradient, and no further frame is scheduled.
        val shader = gradient ?: return
        // Example with a width of 200: the offset grows by 20 every 80 ms up to 400, and the step
        // to 420 restarts it at 0, a 21-frame cycle of about 1.7 s.
        translate += width / 10f
        if (translate > 2 * width) {
            translate = 0f
        }
        gradientMatrix.setTranslate(translate, 0f)
        shader.setLocalMatrix(gradientMatrix)
        postInvalidateDelayed(SWEEP_FRAME_MS)
    }

    private companion object {
        const val SWEEP_FRAME_MS = 80L
    }
}
