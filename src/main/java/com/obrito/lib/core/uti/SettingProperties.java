package com.obrito.lib.core.uti;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrito.lib.core.CRHAppCore;

/**
 * SDK 设置，存放在以包名命名的 SharedPreferences 中
 */
public class SettingProperties {

    private static SharedPreferences sPreferences;

    public static void init(String name) {
        sPreferences = CRHAppCore.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
