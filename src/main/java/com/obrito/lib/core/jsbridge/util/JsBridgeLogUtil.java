/*
 * Thin wrappers over android.util.Log at debug and error level, both under one fixed tag.
 */
package com.obrito.lib.core.jsbridge.util;

import android.util.Log;

/**
 * JS桥日志
 */
public class JsBridgeLogUtil {

    private static final String TAG = "JsBridge";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
