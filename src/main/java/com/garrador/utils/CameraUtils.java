/*
 * Owns the single camera used for liveness checks. openCamera releases any earlier camera, opens
 * the requested one and binds it to a surface; startPreview then configures it and starts frames
 * flowing to the activity; releaseCamera undoes both. Calls must follow that order, and
 * startPreview does nothing without an open camera.
 */
package com.garrador.utils;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.torvora.app.sjkh.util.CameraUtil;

/**
 * 活体检测的摄像头：640x480 的 NV21 预览帧交给界面（Camera.PreviewCallback）
 */
public class CameraUtils {

    private static Camera camera;

    /**
     * 打开后置 (back) 或前置摄像头并绑定 holder，返回摄像头编号，失败时返回 -1
     */
    public static int openCamera(Activity activity, boolean back, SurfaceHolder holder) {
        releaseCamera();
        // Any negative id from CameraUtil.getCameraId becomes 0, so camera 0 is tried instead.
        int cameraId = Math.max(0, CameraUtil.getCameraId(back ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT));
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(holder);
            return cameraId;
        } catch (Exception e) {
            releaseCamera();
            return -1;
        }
    }

    public static void startPreview(Activity activity, SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(640, 480);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        // The activity must implement Camera.PreviewCallback, otherwise this cast throws
        // ClassCastException.
        camera.setPreviewCallback((Camera.PreviewCallback) activity);
        camera.startPreview();
    }

    public static void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
