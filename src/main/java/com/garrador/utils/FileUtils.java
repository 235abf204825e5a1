/*
 * Stores liveness frames and result images in an app cache folder, and init must run first to set
 * and create that folder. savePicByBlur encodes an NV21 frame to JPEG, writes it through
 * saveImageByByteAndPath and records its path in a shared static list. addWatermark can later draw
 * text onto a saved file and overwrite it. File names come from two static counters that the
 * setters reset, and imageToByte reads a saved file back into memory.
 */
package com.garrador.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 活体检测的文件与资源工具：资源按名取 id，帧存为 JPEG，缓存目录为 cache/livecache/
 */
public class FileUtils {

    /**
     * Frames are taken as 480 wide by 640 high, so the NV21 array passed in must hold a frame of
     * that size.
     */
    private static final int FRAME_WIDTH = 480, FRAME_HEIGHT = 640;

    /**
     * Null until init runs, and every saved path starts with it.
     */
    private static String cachePath;
    /**
     * Grows with every saved frame and is not cleared in this class, so all callers share the same
     * list and may change it.
     */
    private static final List<String> picPath = new ArrayList<>();
    private static int mSaveBitmapIndex;
    private static int tmpIndex;

    public static void init(Context context) {
        cachePath = context.getCacheDir().getPath() + "/livecache/";
        new File(cachePath).mkdirs();
    }

    public static int getResIdByTypeAndName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getCachePath() {
        return cachePath;
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 删除目录下的文件，filter 为 null 时全部删除
     */
    public static void deleteFile(String path, FilenameFilter filter) {
        File[] files = path == null ? null : new File(path).listFiles(filter);
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * savePicByBlur 保存的图片路径，调用方拿到的就是这个列表
     */
    public static List<String> getPicPath() {
        return picPath;
    }

    /**
     * 480x640 的 NV21 帧存为 JPEG（crop 为 null 时整帧），路径加入 getPicPath()
     */
    public static void savePicByBlur(byte[] nv21, Rect crop) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, FRAME_WIDTH, FRAME_HEIGHT, null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compressToJpeg(crop != null ? crop : new Rect(0, 0, FRAME_WIDTH, FRAME_HEIGHT), 95, jpeg);
        // Both counters rise by one per save, so after setSaveBitmapIndex(0) and setTmpIndex(0)
        // the first two files are pic0_0.jpg and pic1_1.jpg.
        String path = cachePath + "pic" + mSaveBitmapIndex++ + "_" + tmpIndex++ + ".jpg";
        saveImageByByteAndPath(jpeg.toByteArray(), path);
        // The path is recorded even if the write failed, because saveImageByByteAndPath only
        // prints its errors.
        picPath.add(path);
    }

    public static byte[] imageToByte(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop; a failure returns null instead
            // of partial bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveImageByByteAndPath(byte[] bytes, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在图片 positions {x, y} 处写上 title（paint 为 null 时白色文字），覆盖原文件
     */
    public static void addWatermark(String path, Paint paint, String title, int[] positions) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        // Decoded bitmaps are immutable by default, and Canvas needs a mutable one, so the text is
        // drawn on an ARGB_8888 copy.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(24);
        }
        // positions needs at least two entries, x then y, and y is the text baseline rather than
        // its top edge.
        new Canvas(bitmap).drawText(title, positions[0], positions[1], paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        saveImageByByteAndPath(jpeg.toByteArray(), path);
    }

    public static void setSaveBitmapIndex(int index) {
        mSaveBitmapIndex = index;
    }

    public static void setTmpIndex(int index) {
        tmpIndex = index;
    }
}
