/*
 * Two window helpers for full-screen camera screens. One removes the title and status bar and
 * keeps the screen on; the other also hides the navigation bar.
 */
package com.obrito.module.cci.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen camera screens, as ScanIdCardActivity sets itself up.
 */
public class Util {

    /**
     * Must run before setContentView.
     */
    public static void fullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_KEEP_SCREEN_ON stops the display from sleeping while the camera preview runs.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void hideBottomUIMenu(Activity activity) {
        // With immersive sticky, a swipe shows the bars only briefly before they hide again, and
        // no layout change is triggered.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
