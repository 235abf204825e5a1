/*
 * Debug and error logging helpers that forward to android.util.Log under one fixed tag.
 */
package com.obrito.lib.core.route;

import android.util.Log;

/**
 * 路由日志
 */
public class RouteLogUtil {

    private static final String TAG = "CRH_ROUTE";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
