package com.torvora.app.sjkh.common;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class MResource {

    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @param type 资源类型，如 layout、id、string
     * @param name 资源名称
     * @return 资源 id，找不到时为 0
     */
    public static int getIdByName(String type, String name) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
