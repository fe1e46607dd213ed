/*
 * View that fills the largest centred circle fitting its bounds, in one fixed light blue.
 */
package com.dalterel.lyhjhc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The searching mark of the device list: a plain solid circle. */
public class SpreadView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x90, 0xCA, 0xF9));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side: 300 x 200 gives radius 100, centred at (150, 100).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
