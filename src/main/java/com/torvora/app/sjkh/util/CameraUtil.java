/*
 * Finds camera indexes by facing through the legacy Camera API, and tells whether a front camera
 * exists.
 */
package com.torvora.app.sjkh.util;

import android.hardware.Camera;

/**
 * 摄像头工具
 */
public class CameraUtil {

    /**
     * 是否有前置摄像头
     */
    public static boolean isFrontCameraExist() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) != -1;
    }

    /**
     * 第一个朝向为 facing 的摄像头编号，没有时返回 -1
     */
    public static int getCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Checks cameras in index order and returns the first match; with zero cameras or no match
        // the result is -1.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
