/*
 * Tracks whether the app is in the foreground by counting started activities of one Application.
 * The first start calls toForeground on every listener, and the stop that brings the count back to
 * zero calls toBackground. The singleton must be registered as the application's lifecycle
 * callbacks for the count to change; all other lifecycle events are ignored. Listeners sit in a
 * copy-on-write list, so they can be added or removed while a notification is running.
 */
package com.obrito.lib.core.uti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记录应用处于前台还是后台，切换时通知监听者
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleCallbacks instance = new ActivityLifecycleCallbacks();

    private final List<OnAppStateChangeListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Number of activities of mApplication that have started and not yet stopped; it never goes
     * below zero.
     */
    private int mStartedCount;
    /*计数所属的应用*/
    private Application mApplication;

    public static ActivityLifecycleCallbacks getInstance() {
        return instance;
    }

    public void addAppStateChangeListener(OnAppStateChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeAppStateChangeListener(OnAppStateChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A start from a different Application object resets the count, so counts from an earlier
        // application do not carry over.
        if (activity.getApplication() != mApplication) {
            mApplication = activity.getApplication();
            mStartedCount = 0;
        }
        // Post-increment means only the step from 0 to 1 notifies listeners; starting a second
        // activity while one is visible moves the count from 1 to 2 silently.
        if (mStartedCount++ == 0) {
            for (OnAppStateChangeListener listener : mListeners) {
                listener.toForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stops from another application, or stops arriving while the count is zero, are ignored
        // so the count cannot go negative. With two activities started, the first stop goes from 2
        // to 1 silently and the second goes from 1 to 0 and fires toBackground.
        if (activity.getApplication() == mApplication && mStartedCount > 0 && --mStartedCount == 0) {
            for (OnAppStateChangeListener listener : mListeners) {
                listener.toBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface OnAppStateChangeListener {
        /**
         * 应用回到前台
         */
        void toForeground();

        /**
         * 应用进入后台
         */
        void toBackground();
    }
}
