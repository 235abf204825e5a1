package com.obrito.module.cci.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obrito.module.cci.CameraManager;

/**
 * Preview and manual capture on a surface: the camera opens with the surface and is released
 * with it; a picture comes back decoded.
 */
public class TakePhotoHelper implements SurfaceHolder.Callback {

    private final SurfaceView mSurfaceView;
    private final CameraManager mCameraManager;
    private boolean isLight;

    /**
     * The camera manager turns the preview for the activity's display.
     */
    public TakePhotoHelper(SurfaceView surfaceView, CameraManager cameraManager, Activity activity) {
        mSurfaceView = surfaceView;
        mCameraManager = cameraManager;
    }

    public void init() {
        mSurfaceView.getHolder().addCallback(this);
    }

    /**
     * A picture that does not decode restarts the preview instead of reaching the listener.
     */
    public void takePicture(final OnTakePictureListener listener) {
        mCameraManager.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    retry();
                    return;
                }
                listener.onPictureTaken(bitmap);
            }
        });
    }

    public void retry() {
        mCameraManager.startPreview();
    }

    public void changeLight() {
        if (isLight) {
            LightUtil.turnLightOff(mCameraManager.getCurrentCamera());
        } else {
            LightUtil.turnLightOn(mCameraManager.getCurrentCamera());
        }
        isLight = !isLight;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCameraManager.openCamera();
        mCameraManager.setDisplayOrientation();
        mCameraManager.setPreviewDisplay(holder);
        mCameraManager.startPreview();
        isLight = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCameraManager.release();
        isLight = false;
    }

    public interface OnTakePictureListener {
        void onPictureTaken(Bitmap bitmap);
    }
}
