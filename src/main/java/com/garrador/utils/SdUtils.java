/*
 * Reports whether external storage is mounted, by asking FileDirImpl.
 */
package com.garrador.utils;

import com.obrito.lib.core.file.dir.FileDirImpl;

/**
 * SD 卡工具
 */
public class SdUtils {

    public static boolean isSDCardEnable() {
        return FileDirImpl.isExternalStorageWritable();
    }
}
