/*
 * Thin wrappers that pass the tag and message unchanged to android.util.Log at info, error and
 * debug level.
 */
package com.garrador.utils;

import android.util.Log;

/**
 * 活体检测日志
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
