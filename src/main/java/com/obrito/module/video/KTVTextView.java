/*
 * Draws a translucent bar over the text that grows from the left edge to the full width over the
 * time given to start.
 */
package com.obrito.module.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 卡拉OK式文字：start(秒数) 后高亮从左到右扫过文字
 */
public class KTVTextView extends TextView {

    private final Paint highlightPaint = new Paint();
    private long startTime;
    private int duration;

    public KTVTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB colour: alpha 0x66 leaves the text readable under the orange bar.
        highlightPaint.setColor(0x66FF8F1F);
    }

    /**
     * Restarting resets the clock; 0 or fewer seconds turns the highlight off.
     */
    public void start(int seconds) {
        duration = seconds * 1000;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (duration <= 0) {
            return;
        }
        // Example: with duration 4000 and 1000 ms elapsed, progress is 0.25 and the bar covers a
        // quarter of the width; the min call caps it at 1.
        float progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), highlightPaint);
        // Requests another frame only while the bar is growing, so drawing stops once the bar is
        // full.
        if (progress < 1f) {
            postInvalidateOnAnimation();
        }
    }
}
