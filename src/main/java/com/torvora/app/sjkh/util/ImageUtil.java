/*
 * Prepares images to hand back to the page: both methods read a file at most 1280 pixels on its
 * long side, scale to that bound, and either write a JPEG or return a base64 string.
 */
package com.torvora.app.sjkh.util;

import android.graphics.Bitmap;

import com.obrito.lib.core.uti.BitmapUtil;

import java.io.File;

/**
 * 回传给页面的图片：等比缩小、转 base64
 */
public class ImageUtil {

    /*回传图片的长边上限*/
    private static final int MAX_SIZE = 1280;

    /**
     * 把图片等比缩小后以 JPEG 写入 dst
     */
    public static void imageInProportion(String srcPath, File dst) {
        // Decodes with a 1280 by 1280 bound, then scaleBitmap below brings the result to the same
        // limit.
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(srcPath), MAX_SIZE, MAX_SIZE);
        if (bitmap == null) {
            // A file that does not decode stops here with an exception, so nothing is written to
            // dst.
            throw new IllegalArgumentException("not an image: " + srcPath);
        }
        BitmapUtil.saveBitmapJPEG(dst.getPath(), BitmapUtil.scaleBitmap(bitmap, MAX_SIZE, MAX_SIZE));
    }

    public static String imgToBase64(Bitmap bitmap) {
        return BitmapUtil.bitmaptoString(bitmap);
    }

    /**
     * 读取图片（长边不超过 1280）转 base64，不是图片时返回空串
     */
    public static String imgToBase64(String path) {
        // Same bounded decode as imageInProportion, but a file that is not an image returns an
        // empty string instead of throwing.
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(path), MAX_SIZE, MAX_SIZE);
        if (bitmap == null) {
            return "";
        }
        return imgToBase64(BitmapUtil.scaleBitmap(bitmap, MAX_SIZE, MAX_SIZE));
    }
}
