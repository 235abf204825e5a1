/*
 * Logs network messages at debug level, and exceptions with their stack trace at error level,
 * under one fixed tag.
 */
package com.obrito.lib.core.http;

import android.util.Log;

/**
 * 网络日志
 */
public class HttpUtils {

    private static final String TAG = "CRH_HTTP";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Exception e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
