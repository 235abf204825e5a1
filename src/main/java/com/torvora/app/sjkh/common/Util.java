/*
 * Static helpers for network state: getNetInfo flattens the active connection into a map of plain
 * values, and goNetworkSetting opens the system wireless settings screen.
 */
package com.torvora.app.sjkh.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态工具
 */
public class Util {

    /**
     * 当前网络信息：type、typeName、state、isConnectedOrConnecting、isAvailable；无网络时 type 为 -1
     */
    public static Map<String, Object> getNetInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so both cases
        // fall into the placeholder branch.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        Map<String, Object> map = new HashMap<>();
        // Both branches fill the same five keys, so callers can read any of them without checking
        // whether it is present.
        if (info == null) {
            map.put("type", -1);
            map.put("typeName", "NONE");
            map.put("state", NetworkInfo.State.DISCONNECTED);
            map.put("isConnectedOrConnecting", false);
            map.put("isAvailable", false);
        } else {
            map.put("type", info.getType());
            map.put("typeName", info.getTypeName());
            map.put("state", info.getState());
            map.put("isConnectedOrConnecting", info.isConnectedOrConnecting());
            map.put("isAvailable", info.isAvailable());
        }
        return map;
    }

    /**
     * 打开系统网络设置
     */
    public static void goNetworkSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
