package com.obrito.lib.core.uti;

/**
 * SDK 设置：init 由 CRHAppCore 以包名调用；SDK 里没有读取这些设置的地方，所以不打开任何存储
 */
public class SettingProperties {

    public static void init(String name) {
    }
}
