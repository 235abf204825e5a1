/*
 * Turns an image Uri from an album pick into a readable local file path: file Uris give their path
 * directly, content Uris are tried through the MediaStore _data column, and anything unreadable is
 * copied into a temporary app file.
 */
package com.torvora.app.sjkh.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.lib.core.uti.CoreLogUtil;

import java.io.File;

/**
 * 相册选择结果 Uri 转成本地文件路径
 */
public class GetImagePath {

    /**
     * file:// 直接取路径；content:// 先查 _data 列，取不到或不可读时复制到应用目录
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the _data column is requested, so column 0 is that path; try-with-resources closes
        // the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            // Query errors are logged and fall through to the copy below instead of failing.
            CoreLogUtil.e(e);
        }
        // A path from _data may exist but be unreadable by this app, so readability is checked
        // before returning it.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        // The copy gets a time-based name so repeated picks do not overwrite each other.
        return BitmapUtil.copyMediaToSandBox(context, uri,
                FileManager.getPhotoFile(DataType.Temp, "album_" + System.currentTimeMillis() + ".jpg"));
    }
}
