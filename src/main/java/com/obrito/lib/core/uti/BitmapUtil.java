/*
 * Prepares photos and media for upload. It copies content Uris into app storage, decodes images
 * with power-of-two subsampling, scales them to fit a bound, and rotates them by their EXIF
 * orientation. Results are written as JPEG or PNG files or as JPEG base64. compressImage chains
 * these steps: it decodes with subsampling that keeps both sides at least 1280 where the source
 * allows, shrinks so the longer edge is at most 1280, rotates, and saves. Its failure paths return
 * the original path, null or false instead of throwing.
 */
package com.obrito.lib.core.uti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片与媒体文件处理
 */
public class BitmapUtil {

    /*上传照片长边上限*/
    private static final int MAX_SIZE = 1280;
    /**
     * JPEG quality used for saved JPEG files and for base64 output; PNG files are saved with 100.
     */
    private static final int QUALITY = 80;

    /**
     * 把相册或文件选择器给的 Uri 复制到应用目录，失败时返回 null
     */
    public static String copyMediaToSandBox(Context context, Uri uri, String destPath) {
        // try-with-resources closes both streams. If the resolver returns a null stream, in.read
        // throws a NullPointerException, which is caught as a RuntimeException and yields null.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream, writing only
            // the len bytes actually read.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return destPath;
        } catch (IOException | RuntimeException e) {
            CoreLogUtil.e(e);
            return null;
        }
    }

    /**
     * 压缩上传用的照片：按拍摄方向转正，长边不超过 1280，JPEG 存到 dst
     *
     * @return 压缩后的路径，失败时返回原图路径
     */
    public static String compressImage(String src, String dst) {
        // Decoding with subsampling first means a large photo is not loaded at full size. A null
        // result, such as an unreadable or non-image file, returns src unchanged.
        Bitmap bitmap = getBitmapFromFile(new File(src), MAX_SIZE, MAX_SIZE);
        if (bitmap == null) {
            return src;
        }
        // The bound is square, so scaling before rotating gives the same limit either way. The
        // orientation is read from src's EXIF, which BitmapFactory does not apply to the decoded
        // bitmap.
        bitmap = getRotateBitmap(scaleBitmap(bitmap, MAX_SIZE, MAX_SIZE), getExifDegree(src));
        // Returns dst only when the JPEG was written; otherwise the caller gets the uncompressed
        // src.
        return saveBitmapJPEG(dst, bitmap) ? dst : src;
    }

    public static Bitmap getBitmapFromFile(File file) {
        return getBitmapFromFile(file, 0, 0);
    }

    /**
     * 按目标宽高采样读取（不小于目标宽高），宽高不大于 0 时读原图
     */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads outWidth and outHeight without allocating pixels.
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sampleSize = 1;
            // The sample size doubles while halving once more still keeps both sides at or above
            // the target. Example: 4000x3000 with target 1280 checks 2000x1500, which fits, then
            // 1000x750, which does not, so inSampleSize ends at 2. If the bounds pass fails, the
            // dimensions are not positive, the loop is skipped, and the final decode returns null.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * 等比缩小到不超过给定宽高
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Taking the smaller ratio keeps the aspect ratio while fitting both bounds, and a scale
        // of 1 or more returns the same bitmap, so images are never enlarged. Example: 2000x1500
        // into 1280x1280 gives min(0.64, 0.853) = 0.64, which yields 1280x960.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // Each side is rounded and kept at least 1 pixel, because createScaledBitmap rejects zero
        // sizes.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * 顺时针旋转
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap, int degree) {
        // Any multiple of 360, including 0 and -360, returns the input bitmap itself rather than a
        // copy.
        if (degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The filter flag smooths the result; for 90 or 270 degrees the output has width and
        // height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 图片转 JPEG 的 base64（不换行）
     */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        // NO_WRAP keeps the base64 text on one line with no newline characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static boolean saveBitmapJPEG(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap, Bitmap.CompressFormat.JPEG, QUALITY);
    }

    public static boolean saveBitmapPNG(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Returns false when the file cannot be opened or the encoder reports failure; the stream is
     * closed in both cases.
     */
    private static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException | RuntimeException e) {
            CoreLogUtil.e(e);
            return false;
        }
    }

    /**
     * 照片 EXIF 里记录的拍摄方向
     */
    private static int getExifDegree(String path) {
        try {
            // A missing tag defaults to ORIENTATION_NORMAL. Flipped and transposed orientations
            // also map to 0, so only the plain 90, 180 and 270 rotations are applied.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            // An unreadable file or EXIF block is treated as upright rather than making
            // compression fail.
            return 0;
        }
    }
}
