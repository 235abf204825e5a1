/*
 * Builds paths under the root that FileDirPrivate.of(type) picks. getDir joins an optional
 * subfolder and creates it if missing, getFile adds a file name, and the photo and video helpers
 * fix the subfolder.
 */
package com.obrito.lib.core.file;

import android.text.TextUtils;

import com.obrito.lib.core.file.dir.FileDirPrivate;

import java.io.File;

/**
 * 文件路径：根目录/子目录/文件名，目录不存在时创建
 */
public class FileManager {

    private static final String PHOTO = "photo";
    private static final String VIDEO = "video";

    public static String getDir(DataType type, String subDir) {
        // An empty or null subDir yields the root folder itself.
        File dir = TextUtils.isEmpty(subDir) ? new File(FileDirPrivate.of(type).getRootDir())
                : new File(FileDirPrivate.of(type).getRootDir(), subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static String getFile(DataType type, String subDir, String name) {
        String dir = getDir(type, subDir);
        // An empty name returns the folder with a trailing separator, such as ".../photo/".
        return TextUtils.isEmpty(name) ? dir + File.separator : new File(dir, name).getPath();
    }

    public static String getPhotoDir(DataType type) {
        return getDir(type, PHOTO);
    }

    public static String getPhotoFile(DataType type, String name) {
        return getFile(type, PHOTO, name);
    }

    public static String getVideoFile(DataType type, String name) {
        return getFile(type, VIDEO, name);
    }
}
