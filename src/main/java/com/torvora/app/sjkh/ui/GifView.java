/*
 * Decodes a raw resource into a Movie and redraws on every animation frame, choosing the frame
 * from the time elapsed since the first draw after the resource was set. A software layer is used
 * because Movie draws through a software canvas.
 */
package com.torvora.app.sjkh.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放 GIF 资源的 View
 */
public class GifView extends View {

    private Movie mMovie;
    private long mStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        // Passing -1 clears the animation. Resetting mStart makes timing restart at frame zero on
        // the next draw.
        mMovie = resId == -1 ? null : Movie.decodeStream(getResources().openRawResource(resId));
        mStart = 0;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        // A zero duration, as with a single-frame image, falls back to 1000 ms so the modulo never
        // divides by zero.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mStart) % duration));
        // A uniform scale fits the image inside the view. For example, a 100x50 GIF in a 300x300
        // view scales by 3 and is drawn 300x150 from the top-left.
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Requests the next frame on every draw, so the view keeps redrawing for as long as a
        // movie is set.
        postInvalidateOnAnimation();
    }
}
