/*
 * Custom view that clamps progress into 0..maxProgress and redraws on every change. onDraw sizes a
 * grey track ring, a blue arc for the fraction done and the integer percentage from the view's
 * shorter side.
 */
package com.dalterel.lyhjhc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, the percentage written in its middle.
 */
public class CustomCircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int maxProgress = 100;
    private int progress;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Example: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        // Re-clamps the current value against the new maximum.
        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200 x 200 view gives a 20-pixel stroke, a ring inset by 20 on each side, and
        // 40-pixel text.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        // Starts at -90 degrees, the top; 37 of 100 sweeps 133.2 degrees.
        canvas.drawArc(ring, -90, 360f * progress / maxProgress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(stroke * 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer division: 37 of 100 shows 37%, and 1 of 3 shows 33%.
        canvas.drawText(progress * 100 / maxProgress + "%", getWidth() / 2f, getHeight() / 2f + stroke * 0.7f, paint);
    }
}
