package com.garrador.utils;

import android.os.Environment;

/**
 * SD 卡工具
 */
public class SdUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
