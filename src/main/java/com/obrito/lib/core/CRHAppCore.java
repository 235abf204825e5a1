/*
 * Holds a process-wide application Context and a main-looper Handler so any code can reach the
 * Context and post work to the UI thread. setApplication must run first: until then get() returns
 * null.
 */
package com.obrito.lib.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrito.lib.core.uti.ActivityLifecycleCallbacks;
import com.obrito.lib.core.uti.SettingProperties;

public class CRHAppCore {

    private static Context mApplication;

    /**
     * Bound to the main looper when the class loads, so posted work runs on the UI thread
     * whichever thread calls runUIThread.
     */
    private static Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取Application
     */
    public static Context get() {
        return mApplication;
    }

    public static void removeUIThread(Runnable runnable) {
        mUIHandler.removeCallbacks(runnable);
    }

    public static void runUIThread(Runnable runnable) {
        mUIHandler.post(runnable);
    }

    /**
     * The delay is in milliseconds; calling removeUIThread with the same Runnable cancels it while
     * it is still pending.
     */
    public static void runUIThread(Runnable runnable, int delayMillis) {
        mUIHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 启动初始化
     */
    public static void setApplication(Context application) {
        mApplication = application;
        String name = mApplication.getPackageName();
        // An empty package name falls back to the fixed name "CRHSDK" for SettingProperties.
        SettingProperties.init(TextUtils.isEmpty(name) ? "CRHSDK" : name);
        ((Application) application.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks.getInstance());
    }
}
