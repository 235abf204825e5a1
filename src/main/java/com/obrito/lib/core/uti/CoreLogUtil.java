/*
 * Thin wrapper over android.util.Log that uses the tag CRH_CORE unless a tag is passed.
 */
package com.obrito.lib.core.uti;

import android.util.Log;

/**
 * SDK 日志
 */
public class CoreLogUtil {

    private static final String TAG = "CRH_CORE";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable throwable) {
        // The throwable goes along with its message, so Logcat prints the stack trace even when
        // the message is null.
        Log.e(TAG, throwable.getMessage(), throwable);
    }
}
