/*
 * Picks a root folder by DataType: of returns a FileDirCache for Temp, and otherwise this class,
 * which is rooted at the app files folder.
 */
package com.obrito.lib.core.file.dir;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.file.DataType;

/**
 * 应用私有目录
 */
public class FileDirPrivate {

    public static FileDirPrivate of(DataType type) {
        return type == DataType.Temp ? new FileDirCache() : new FileDirPrivate();
    }

    public String getRootDir() {
        return CRHAppCore.get().getFilesDir().getPath();
    }
}
