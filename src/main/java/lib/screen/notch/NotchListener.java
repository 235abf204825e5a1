/*
 * Declares what one device family's notch support provides: a notch check, an asynchronous lookup
 * of the notch rectangles and a way to make an activity full screen.
 */
package lib.screen.notch;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

/**
 * 一类设备的刘海屏接口
 */
public interface NotchListener {

    /**
     * Results arrive through the callback rather than a return value, so an implementation may
     * answer later.
     */
    void getNotchRects(Activity activity, NotchCallback callback);

    boolean hasNotch(Activity activity);

    void setFullScreen(Activity activity);

    /**
     * Callback for getNotchRects; a null list means the rectangles could not be read.
     */
    interface NotchCallback {
        /**
         * rects 为刘海区域，读取失败时为 null
         */
        void onResult(List<Rect> rects);
    }
}
