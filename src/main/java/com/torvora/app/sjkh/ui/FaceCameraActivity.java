/*
 * Reuses the parent capture flow and changes only the camera facing it reports.
 */
package com.torvora.app.sjkh.ui;

import android.hardware.Camera;

/**
 * 人像拍照：前置摄像头，照片保存到 fileFullName
 */
public class FaceCameraActivity extends TakePictureActivity {

    @Override
    protected int getCameraFacing() {
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
