/*
 * Finds the front camera and opens it briefly, only to read the preview sizes it supports.
 */
package com.obrito.module.anychat.util;

import android.hardware.Camera;

import com.torvora.app.sjkh.util.CameraUtil;

import java.util.List;

/**
 * 前置摄像头支持的预览尺寸
 */
public class CameraHelper {

    /**
     * 没有前置摄像头或打不开时返回 null
     */
    public static List<Camera.Size> getPreviewSizes() {
        int cameraId = CameraUtil.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        // -1 means no camera faces front, so the camera is never opened.
        if (cameraId == -1) {
            return null;
        }
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            return camera.getParameters().getSupportedPreviewSizes();
        } catch (RuntimeException e) {
            // Camera.open and getParameters throw a RuntimeException when the camera is busy or
            // refused; that case becomes null, like a missing camera.
            return null;
        } finally {
            // The finally block releases the camera after the size list has been read, on success
            // as well as on failure.
            if (camera != null) {
                camera.release();
            }
        }
    }
}
