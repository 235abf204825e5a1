/*
 * Picks the app cache directory path, preferring external cache storage when it is writable and
 * otherwise falling back to internal cache.
 */
package com.obrito.lib.core.file.dir;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.uti.CoreLogUtil;

import java.io.File;

class FileDirCache extends FileDirPrivate {

    @Override
    public String getRootDir() {
        File file = null;
        if (FileDirImpl.isExternalStorageWritable()) {
            try {
                // getExternalCacheDir can return null; that, like a caught exception, leads to the
                // internal cache below.
                file = CRHAppCore.get().getExternalCacheDir();
            } catch (Exception e) {
                CoreLogUtil.e(e);
            }
        }
        if (file == null) {
            file = CRHAppCore.get().getCacheDir();
        }
        return file.getPath();
    }
}
