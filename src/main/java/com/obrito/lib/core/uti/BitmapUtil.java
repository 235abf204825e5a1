package com.obrito.lib.core.uti;

import android.content.Context;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片与媒体文件处理
 */
public class BitmapUtil {

    /**
     * 把相册或文件选择器给的 Uri 复制到应用目录，失败时返回 null
     */
    public static String copyMediaToSandBox(Context context, Uri uri, String destPath) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return destPath;
        } catch (IOException | RuntimeException e) {
            CoreLogUtil.e(e);
            return null;
        }
    }
}
