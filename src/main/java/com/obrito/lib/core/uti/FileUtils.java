/*
 * Appends UTF-8 text to a file and derives a file name from a URL.
 */
package com.obrito.lib.core.uti;

import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写
 */
public class FileUtils {

    /**
     * 追加写入文本
     */
    public static void writeString2File(String text, String path) {
        // true opens the file in append mode and creates it if missing; I/O errors are logged, not
        // thrown.
        try (OutputStream out = new FileOutputStream(path, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            CoreLogUtil.e(e);
        }
    }

    /**
     * URL 最后一段路径作为文件名
     */
    public static String getFileFullNameByUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
