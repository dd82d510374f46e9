/*
 * Draws an outlined progress bar. A stroked and filled rounded track is inset by the stroke width,
 * and when ratio is above 0 a stroked and filled rounded segment covers the left part. Sizes and
 * colours come from ColorResolver on each draw, and setRatio stores the value as given and
 * invalidates the view.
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

public final class ProgressView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public float ratio;

    public final RectF bounds = new RectF();

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float strokeWidth = ColorResolver.companion.getDimensionPixelSize2(R.dimen.progress_view_stroke_width);
        int radius = ColorResolver.companion.getDimensionPixelSize2(R.dimen.progress_view_radius);

        int strokeColor = ColorResolver.companion.getColor2(R.color.progress_view_stroke_color);
        int fillColor = ColorResolver.companion.getColor2(R.color.progress_view_fill_color);
        int subFillColor = ColorResolver.companion.getColor2(R.color.progress_view_sub_fill_color);

        // A stroke is centred on the rectangle's edge, so insetting by strokeWidth on every side
        // keeps the outline inside the view.
        bounds.set(strokeWidth,
                strokeWidth,
                getWidth() - strokeWidth,
                getHeight() - strokeWidth);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        if (canvas != null) {
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }

        // The fill covers the same rectangle after the stroke, so it paints over the inner half of
        // the outline.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        if (canvas != null) {
            canvas.drawRoundRect(bounds, radius, radius, paint);
        }

        if (ratio > 0) {
            // The segment's right edge is width times ratio minus the stroke. Example: width 300,
            // strokeWidth 2 and ratio 0.5 put it at 148, with the left edge at 2.
            bounds.set(strokeWidth,
                    strokeWidth,
                    getWidth() * ratio - strokeWidth,
                    getHeight() - strokeWidth);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            if (canvas != null) {
                canvas.drawRoundRect(bounds, radius, radius, paint);
            }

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
