/*
 * Caches a Context's display metrics for dp-to-pixel conversion and screen size. If init was never
 * called, the first use initializes the cache from CRHAppCore.get(). getVirtualBarHeight does not
 * use the cache and queries the window manager on each call.
 */
package com.obrito.lib.core.uti;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.obrito.lib.core.CRHAppCore;

/**
 * 屏幕尺寸与单位换算，先 init 再用（未 init 时用应用 Context）
 */
public class DisplayUtil {

    /**
     * Shared static cache; each init replaces it, so the last Context passed wins.
     */
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        if (metrics == null) {
            init(CRHAppCore.get());
        }
        return metrics;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel; for
        // example, 10dp at density 2.75 is 27.5 + 0.5, which gives 28px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * 虚拟导航栏高度：屏幕实际高度减去可用高度
     */
    public static int getVirtualBarHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Real metrics cover the whole display, while getMetrics leaves out system decorations.
        // The difference is clamped at 0; for example, 2400 real minus 2232 usable gives 168.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
