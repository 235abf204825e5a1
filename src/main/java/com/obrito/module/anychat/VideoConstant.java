/*
 * Chooses the video frame size and the camera preview size. getBestSupportSize picks from
 * videoSupportSize the candidate whose width/height ratio is closest to the usable screen ratio.
 * The getCloselyPreSize variants match a requested size against camera preview sizes. getVideoSize
 * chains these steps and stores the chosen preview size in portrait form in videoSize, which
 * getSize then returns instead of computing again.
 */
package com.obrito.module.anychat;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.util.Log;

import com.obrito.lib.core.uti.DisplayUtil;
import com.obrito.module.anychat.model.Size;
import com.obrito.module.anychat.util.CameraHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoConstant {
    /**
     * Seeded with 240x320 in the static block, so that is the only candidate unless other code
     * adds more.
     */
    public static List<Size> videoSupportSize = new ArrayList<>();
    /**
     * Null until setVideoSize runs; after that getSize returns this cached value.
     */
    public static Size videoSize;

    static {
        videoSupportSize.add(new Size(240, 320));
    }

    public static Size getSize(Context context) {
        if (videoSize == null) {
            return getBestSupportSize(context);
        } else {
            return videoSize;
        }
    }

    public static Size getBestSupportSize(Context context) {
        // The usable height is the screen height minus the virtual bar and the status bar, e.g.
        // 1080 / (2340 − 0 − 80) ≈ 0.478.
        float referRatio = (float) DisplayUtil.getScreenWidth() / (DisplayUtil.getScreenHeight() - DisplayUtil.getVirtualBarHeight(context) - getStatusBarHeight(context));
        float minOffRatio = Float.MAX_VALUE;
        Size bestSize = null;
        for (Size size : videoSupportSize) {
            // For 240x320 the ratio is 0.75, so with the figures above the distance is about
            // 0.272; a lone candidate is chosen whenever that distance is finite.
            float offRatio = Math.abs(referRatio - (float) size.getWidth() / size.getHeight());
            if (offRatio < minOffRatio) {
                minOffRatio = offRatio;
                bestSize = size;
            }
        }
        // Reached only when no candidate gave a finite distance, such as an empty list or a usable
        // height of zero.
        if (bestSize == null) {
            bestSize = new Size(320, 480);
        }
        return bestSize;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension by name; an id of 0 means it was not found, and the
        // height is then taken as 0.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(
                    resourceId);
        } else {
            return 0;
        }
    }

    /**
     * Sorts ascending by width, then by height, e.g. 640x480, then 640x720, then 800x600.
     */
    static class CameraSizeComparator implements Comparator<Camera.Size> {
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                if (lhs.height == rhs.height) {
                    return 0;
                } else if (lhs.height > rhs.height) {
                    return 1;
                } else {
                    return -1;
                }

            } else if (lhs.width > rhs.width) {
                return 1;
            }
            return -1;
        }

    }

    public static Camera.Size getCloselyPreSize(int surfaceWidth, int surfaceHeight, List<Camera.Size> previewSizes,int targetWidth,int targetHeight) {
        int ReqTmpWidth;
        int ReqTmpHeight;
        // Puts the shorter surface side in ReqTmpWidth and the longer in ReqTmpHeight, because
        // camera sizes are compared as landscape below: a 720x1280 surface matches a 1280x720
        // preview.
        if (surfaceHeight > surfaceWidth) {
            ReqTmpWidth = surfaceWidth;
            ReqTmpHeight = surfaceHeight;
        } else {
            ReqTmpHeight = surfaceWidth;
            ReqTmpWidth = surfaceHeight;
        }
        Log.d("AnyChatCameraHelper","getCloselyPreSize "+surfaceWidth+":"+surfaceHeight);
        for (Camera.Size size : previewSizes) {
            Log.d("AnyChatCameraHelper","size: "+size.width+"__"+size.height);
            if (size.width == ReqTmpHeight && size.height == ReqTmpWidth) {
                return size;
            }
        }
        // Longer side over shorter, e.g. 1280/720 ≈ 1.778, compared with each preview's
        // width/height.
        float referenceRatio = (float) ReqTmpHeight / ReqTmpWidth;
        float minOffRatio = Float.MAX_VALUE;
        Camera.Size closest = null;
        for (Camera.Size size : previewSizes) {
            float offRatio = Math.abs(referenceRatio - (float) size.width / size.height);
            // Only sizes with width at least targetWidth or height at least targetHeight are
            // considered; if none qualify, the result is null.
            boolean closer = offRatio < minOffRatio && (size.width >= targetWidth || size.height >= targetHeight);
            if (closer) {
                minOffRatio = offRatio;
                closest = size;
            }
        }
        return closest;
    }

    public static Camera.Size getCloselyPreSize(int surfaceWidth, int surfaceHeight, List<Camera.Size> previewSizes) {
        // Sorts the caller's list in place, so the caller's order changes and later scans meet the
        // smallest sizes first.
        Collections.sort(previewSizes, new CameraSizeComparator());
        // A single preview size is returned without any matching.
        if (previewSizes.size() == 1) {
            return previewSizes.get(0);
        }

        // 无完全匹配时优先退回到320x240
        Camera.Size fallback = null;
        int ReqTmpWidth = 320;
        int ReqTmpHeight = 240;
        for (int i = 0; i < previewSizes.size(); i++) {
            Camera.Size size = previewSizes.get(i);

            // An exact match compares the sides in the order given, without swapping them.
            if ((size.width == surfaceWidth)
                    && (size.height == surfaceHeight)) {
                return size;
            }
            // 320x240 is remembered while scanning, but it is used only if the size scan below
            // finds nothing.
            if ((size.width == ReqTmpWidth)
                    && (size.height == ReqTmpHeight)) {
                fallback = size;
            }
        }

        for (int i = 0; i < previewSizes.size(); i++) {
            Camera.Size size = previewSizes.get(i);

            // Returns the smallest sorted size that reaches the surface on either side, e.g. a
            // 240x320 surface with 176x144, 320x240 and 640x480 gets 320x240, since 320 ≥ 240.
            if ((size.width >= surfaceWidth)
                    || (size.height >= surfaceHeight)) {
                return size;
            }
        }

        if (fallback != null) {
            return fallback;
        }
        // With neither a reaching size nor 320x240, the smallest size is returned; null comes back
        // only for an empty list.
        if (previewSizes.size() > 0) {
            return previewSizes.get(0);
        }
        return null;
    }

    public static void setVideoSize(Camera.Size size) {
        // Stores the shorter side as width and the longer as height, so 640x480 is cached as
        // 480x640.
        int width = size.width < size.height ? size.width : size.height;
        int height = size.width < size.height ? size.height : size.width;
        videoSize = new Size(width,height);
    }

    public static Size getVideoSize(Context context){
        // If no preview sizes are available, the best screen-ratio size is returned as it is.
        List<Camera.Size> previewSizes = CameraHelper.getPreviewSizes();
        Size size = getBestSupportSize(context);
        if (previewSizes != null){
            Camera.Size preSize = VideoConstant.getCloselyPreSize(size.getWidth(),size.getHeight(),previewSizes);
            if (preSize != null){
                Log.d("VideoManager","setParam "+preSize.width+":"+preSize.height);
                VideoConstant.setVideoSize(preSize);
                // The returned size keeps the camera's orientation (e.g. 320x240), while the
                // cached videoSize is portrait (240x320), so this result and a later getSize can
                // differ in orientation.
                size = new Size(preSize.width,preSize.height);
            }
        }
        return size;
    }
}
