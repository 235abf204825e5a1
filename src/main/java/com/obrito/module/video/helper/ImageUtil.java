/*
 * A window helper for screens that are full-screen and have no title bar.
 */
package com.obrito.module.video.helper;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ImageUtil {

    /**
     * 全屏、无标题栏，在 setContentView 之前调用
     */
    public static void fullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing the same value as flags and mask sets only the fullscreen bit and leaves the
        // other window flags as they are.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
