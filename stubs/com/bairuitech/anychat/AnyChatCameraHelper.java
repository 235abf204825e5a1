/*
 * Stand-in for the AnyChat video-chat SDK, which ships native code and needs its own server; neither can be
 * had here. Only the members the project calls, written from its callers. Events are answered from what the
 * code asked for and reach the handlers it registered on the main thread.
 */
package com.bairuitech.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

/** The local camera shown on the surface it is added to as a callback. */
public class AnyChatCameraHelper implements SurfaceHolder.Callback {
    private int cameraIndex;
    private Camera camera;
    private SurfaceHolder holder;

    public void SetContext(Context context) {
    }

    public int GetCameraNumber() {
        return Camera.getNumberOfCameras();
    }

    public void SelectCamera(int index) {
        cameraIndex = index;
        if (camera != null && holder != null) {
            close();
            open(holder);
        }
    }

    /** The next camera of the device. */
    public void SwitchCamera() {
        SelectCamera((cameraIndex + 1) % Math.max(1, GetCameraNumber()));
    }

    private void open(SurfaceHolder holder) {
        if (cameraIndex >= GetCameraNumber()) {
            return;
        }
        try {
            camera = Camera.open(cameraIndex);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            close();
        }
    }

    private void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        open(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        close();
        this.holder = null;
    }
}
