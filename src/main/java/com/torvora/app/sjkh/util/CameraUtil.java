package com.torvora.app.sjkh.util;

import android.hardware.Camera;

/**
 * 摄像头工具
 */
public class CameraUtil {

    /**
     * 是否有前置摄像头
     */
    public static boolean isFontCameraExist() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
