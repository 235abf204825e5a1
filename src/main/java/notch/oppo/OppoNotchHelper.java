/*
 * Reports the screen cutout area on devices that declare the heteromorphism screen feature.
 * hasNotch checks for that feature through the package manager. getNotchRects reads the matching
 * system property through reflection on android.os.SystemProperties and passes a single Rect to
 * the callback.
 */
package notch.oppo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import lib.screen.notch.NotchListener;
import lib.screen.notch.util.OrientationUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.O)
public class OppoNotchHelper implements NotchListener {

    /**
     * An empty property produces no callback at all, while a malformed value throws inside the try
     * and the callback receives null. For example, "10,0:100,80" gives Rect(10, 0, 100, 80) in
     * portrait and Rect(0, 10, 80, 100) otherwise.
     */
    @Override
    public void getNotchRects(Activity activity, NotchCallback callback) {
        try {
            String screen = getHeteromorphismProperty();
            if (!TextUtils.isEmpty(screen)) {
                // The property holds "x1,y1:x2,y2"; x and y are swapped when not in portrait
                String[] points = screen.split(":");
                String[] point1 = points[0].split(",");
                String[] point2 = points[1].split(",");
                boolean portrait = OrientationUtil.isPortrait(activity);
                int point1Left = portrait ? Integer.valueOf(point1[0]) :  Integer.valueOf(point1[1]);
                int point1Top = portrait ? Integer.valueOf(point1[1]) :  Integer.valueOf(point1[0]);
                int point2Right = portrait ? Integer.valueOf(point2[0]) :  Integer.valueOf(point2[1]);
                int point2Bottom = portrait ? Integer.valueOf(point2[1]) :  Integer.valueOf(point2[0]);
                Rect rect = new Rect(point1Left, point1Top, point2Right, point2Bottom);
                final ArrayList<Rect> rects = new ArrayList<>();
                rects.add(rect);
                callback.onResult(rects);
            }
        } catch (Throwable e) {
            callback.onResult(null);
        }
    }

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    @Deprecated
    public void setFullScreen(Activity activity) {}

    /**
     * Returns an empty string when the reflective lookup fails, which makes getNotchRects skip its
     * callback.
     */
    private static String getHeteromorphismProperty() {
        String screen = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            screen = (String) get.invoke(null, "ro.oppo.screen.heteromorphism");
        } catch (Throwable e) {
        }
        return screen;
    }

}
