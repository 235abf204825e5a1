/*
 * Returns a fresh, all-zero ConfigEntity on every call; the context is never read.
 */
package com.obrito.module.anychat.config;

import android.content.Context;

/**
 * 视频参数配置服务：项目未给出任何参数，各项为 int 默认值 0（服务器参数模式）
 */
public class ConfigService {

    public static ConfigEntity LoadConfig(Context context) {
        return new ConfigEntity();
    }
}
