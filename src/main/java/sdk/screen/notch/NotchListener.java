/*
 * Holds the result type and callback used by NotchHelper.detectNotch to report a notch.
 */
package sdk.screen.notch;

import android.graphics.Rect;

/**
 * 刘海屏检测结果
 */
public interface NotchListener {

    interface Callback {
        void onNotchResult(Result result);
    }

    class Result {
        public boolean hasNotch;
        /**
         * Never null when built by NotchHelper; it is empty whenever hasNotch is false.
         */
        public Iterable<Rect> rects;
    }
}
