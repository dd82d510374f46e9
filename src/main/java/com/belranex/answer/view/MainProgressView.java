/*
 * Draws a horizontal bar: a rounded track across the whole view and, on top, a rounded fill whose
 * width is the view width times ratio. Corner radius and both colours are read through
 * ColorResolver on every draw, and setRatio stores the value and calls invalidate so the view
 * repaints.
 */
package com.belranex.answer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ddjs.dwdsp.R;

import app.dialog.factory.ColorResolver;

public final class MainProgressView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public float ratio;

    public final RectF bounds = new RectF();

    public MainProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int radius = ColorResolver.companion.getDimensionPixelSize2(R.dimen.progress_view_radius);

        int fillColor = ColorResolver.companion.getColor2(R.color.main_progress_view_fill_color);
        int subFillColor = ColorResolver.companion.getColor2(R.color.main_progress_view_sub_fill_color);

        bounds.set(0,
                0,
                getWidth(),
                getHeight());

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        if (canvas != null) {
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }

        // With ratio 0 or below only the track is drawn. Example: width 200 and ratio 0.3 give a
        // fill 60 px wide from the left edge; ratio is stored as given, so a value above 1 draws
        // past the right edge.
        if (ratio > 0) {
            bounds.set(0,
                    0,
                    getWidth() * ratio,
                    getHeight());

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(subFillColor);
            if (canvas != null) {
                canvas.drawRoundRect(bounds, radius, radius, paint);
            }
        }
    }

    public final void setRatio(float ratio) {
        this.ratio = ratio;

        invalidate();
    }
}
