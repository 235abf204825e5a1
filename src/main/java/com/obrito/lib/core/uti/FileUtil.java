/*
 * Maps a Uri to a path or display name, and takes the file name from a path. A file Uri returns
 * its path directly. Other Uris ask the content resolver for DISPLAY_NAME, falling back to the
 * Uri's last path segment when the query fails or returns no rows.
 */
package com.obrito.lib.core.uti;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * Uri 与文件名
 */
public class FileUtil {

    /**
     * file:// 给出路径，content:// 给出提供者报告的文件名
     */
    public static String getFileRealPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only DISPLAY_NAME is requested, so column 0 is that name. The cursor is closed by
        // try-with-resources, and a null cursor just falls through to the fallback.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            CoreLogUtil.e(e);
        }
        return uri.getLastPathSegment();
    }

    public static String getFileNameWithSuffix(String path) {
        // Keeps only the last path component, so /a/b/c.txt gives c.txt; null stays null.
        return path == null ? null : new File(path).getName();
    }
}
