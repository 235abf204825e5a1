/*
 * Detects a screen notch through the OPPO implementation of lib.screen.notch.NotchListener and
 * reports it as an sdk.screen.notch result. detectNotch asks hasNotch first and only then reads
 * the rectangles; both paths build the result with the same helper, so a callback always receives
 * a non-null rects list. applyNotchFlags separately lets window content extend into the short-edge
 * cutout on Android 9 and later.
 */
package sdk.screen.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowManager;

import java.util.Collections;
import java.util.List;

import notch.oppo.OppoNotchHelper;

/**
 * 刘海屏：有刘海的设备由其接口 (OPPO: OppoNotchHelper) 给出刘海区域
 */
public class NotchHelper {

    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    private static final NotchHelper instance = new NotchHelper();

    /**
     * OPPO is the only implementation consulted, so isNotchScreen and detectNotch reflect only its
     * checks.
     */
    private final lib.screen.notch.NotchListener oppo = new OppoNotchHelper();

    public static NotchHelper getInstance() {
        return instance;
    }

    public boolean isNotchScreen(Activity activity) {
        return oppo.hasNotch(activity);
    }

    /**
     * 内容延伸到刘海两侧
     */
    public void applyNotchFlags(Activity activity) {
        // layoutInDisplayCutoutMode exists from API 28, so older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    public void detectNotch(Activity activity, final NotchListener.Callback callback) {
        // Without a notch the callback runs at once with hasNotch false and an empty list.
        if (!oppo.hasNotch(activity)) {
            callback.onNotchResult(result(null));
            return;
        }
        oppo.getNotchRects(activity, new lib.screen.notch.NotchListener.NotchCallback() {
            @Override
            public void onResult(List<Rect> rects) {
                callback.onNotchResult(result(rects));
            }
        });
    }

    private static NotchListener.Result result(List<Rect> rects) {
        NotchListener.Result result = new NotchListener.Result();
        // A null or empty list counts as no notch even if the device reports one, e.g. when the
        // rectangles could not be read.
        result.hasNotch = rects != null && !rects.isEmpty();
        // Callers never get null rects, only an empty list when there is no notch.
        result.rects = result.hasNotch ? rects : Collections.<Rect>emptyList();
        return result;
    }
}
