/*
 * Custom view that draws vertical bars along a sine curve. While enabled, it animates them by
 * advancing a phase and redrawing every 40 ms.
 */
package com.lorvovio.notabilitynote.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bars along a sine wave that moves while enabled and lies still otherwise.
 */
public class WaveView extends View {
    private final Paint paint = new Paint();
    private boolean waveEnable;
    /**
     * Offset added to the sine argument. It only grows while enabled and is kept when disabled, so
     * the wave resumes where it stopped.
     */
    private float phase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3C73FB);
    }

    public void setWaveEnable(boolean waveEnable) {
        this.waveEnable = waveEnable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // Bars are 6 px wide and start every 12 px, which leaves 6 px gaps.
        for (int x = 0; x < getWidth(); x += 12) {
            // The half-height runs from 0.2 to 0.9 of half the view height. For example, with a
            // view height of 200 and a sine of ±1, the bar reaches 90 above and below the middle.
            float height = middle * (0.2f + 0.7f * Math.abs((float) Math.sin(x / 60f + phase)));
            canvas.drawRect(x, middle - height, x + 6, middle + height, paint);
        }
        if (waveEnable) {
            phase += 0.3f;
            // Each frame schedules the next only while enabled, so disabling ends the loop after
            // the frame already posted.
            postInvalidateDelayed(40);
        }
    }
}
