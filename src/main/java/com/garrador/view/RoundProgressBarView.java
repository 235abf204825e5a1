/*
 * A circular ring view: a gray full circle with a green arc starting at the top, whose sweep is
 * progress over maxProgress. The setters store the values and request a redraw.
 */
package com.garrador.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 动作倒计时的圆形进度条；setProgress 可在任意线程调用
 */
public class RoundProgressBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int progress;
    private volatile int maxProgress = 100;

    public RoundProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate queues the redraw on the UI thread, so callers on other threads can
        // report progress.
        postInvalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 4-pixel inset is half of the 8-pixel stroke, which keeps the ring inside the view
        // bounds.
        oval.set(4, 4, getWidth() - 4, getHeight() - 4);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.GREEN);
        // Example: progress 250 of 1000 sweeps 90 degrees clockwise from 12 o'clock; progress
        // above the maximum is capped, and a maximum below 1 is treated as 1.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, maxProgress) / Math.max(1, maxProgress), false, paint);
    }
}
