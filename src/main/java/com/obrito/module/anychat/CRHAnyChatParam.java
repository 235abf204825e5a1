/*
 * Supplies the URL parameters and user-agent string for this video module: a static map with one
 * entry sets the doubleVideoFlag to anychat.
 */
package com.obrito.module.anychat;

import com.obrito.lib.core.info.url.IURLParam;

import java.util.HashMap;
import java.util.Map;

public class CRHAnyChatParam implements IURLParam {
    private static Map<String, String> map = new HashMap<>();
    static{
        map.put("doubleVideoFlag",    "anychat");
    }
    @Override
    public Map<String, String> withUrlParamMap() {
        // The same static map is returned on every call, so every caller sees the same instance.
        return map;
    }

    @Override
    public String withUseAgent() {
        // Joins "DoubleVideo", the build version name, a dot, the DOUBLE_VIDEO build field and
        // ".Anychat", with no separator after "DoubleVideo".
        return "DoubleVideo" + BuildConfig.VERSION_NAME + "." + BuildConfig.DOUBLE_VIDEO+".Anychat";
    }
}
