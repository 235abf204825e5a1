/*
 * Checks the external storage state; only MEDIA_MOUNTED counts as writable, and read-only mounts
 * do not.
 */
package com.obrito.lib.core.file.dir;

import android.os.Environment;

/**
 * 存储状态
 */
public class FileDirImpl {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
