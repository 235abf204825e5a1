/*
 * Keeps a static list of activities so they can all be closed at once. Callers add and remove
 * entries, and finishAll finishes each one not already finishing and then empties the list.
 */
package com.obrito.lib.core.uti;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 页面的集合，退出 SDK 时全部关闭
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Iterates over a copy so the list can change during the loop without disturbing the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards so no reference to a finished activity is kept.
        activities.clear();
    }
}
