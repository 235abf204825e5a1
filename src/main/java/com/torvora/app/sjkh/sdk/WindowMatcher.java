/*
 * Maps a numeric window id to a fully qualified activity class name through a switch; only id 1
 * has an entry.
 */
package com.torvora.app.sjkh.sdk;

/**
 * 窗口编号与页面类名的对应
 */
public class WindowMatcher {

    public static class ActivityId {
        /**
         * H5 主页面
         */
        public static final int ACTIVITY_INDEX_ID = 1;
    }

    /**
     * 未知编号返回 null
     */
    public static String getClassName(int activityId) {
        switch (activityId) {
            case ActivityId.ACTIVITY_INDEX_ID:
                return "com.torvora.app.sjkh.MainActivity";
            default:
                return null;
        }
    }
}
