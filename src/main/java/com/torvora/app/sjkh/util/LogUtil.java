/*
 * Writes debug and error messages to the Android log under one fixed tag.
 */
package com.torvora.app.sjkh.util;

import android.util.Log;

/**
 * 开户 SDK 日志
 */
public class LogUtil {

    private static final String TAG = "CRH_SJKH";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
