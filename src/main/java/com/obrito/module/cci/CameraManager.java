/*
 * Manages one android.hardware.Camera at a time for the scan managers. openCamera uses either the
 * first back-facing camera or a given id. Most other calls act on the held camera and do nothing
 * when none is open. currentCameraId and mCurrentCamera are set together by openCamera and cleared
 * together by release, and an id of NONE_CAMERA means no camera is held. isStart records whether
 * preview is running, so startPreview is not repeated and takePicture works only after a start. A
 * caller opens the camera, sets orientation, display and parameters, then starts preview. release
 * must run before another camera can be opened.
 */
package com.obrito.module.cci;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {


  /**
   * Sentinel for "no camera"; it is negative, so it cannot match a real index, which runs from 0
   * to getNumberOfCameras() - 1.
   */
  private static final int NONE_CAMERA = -100;
  private int currentCameraId = NONE_CAMERA;
  private Camera mCurrentCamera;
  private boolean isStart = false; // 是否开启相机预览成功
  private Activity mContext;

  public CameraManager(Activity activity) {
    mContext = activity;
  }

  /**
   * Returns the index of the first back-facing camera in enumeration order, or NONE_CAMERA when
   * there is none, which makes openCamera() do nothing.
   */
  private int getDefaultCameraId() {
    int numberOfCameras = Camera.getNumberOfCameras();
    CameraInfo cameraInfo = new CameraInfo();
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.getCameraInfo(i, cameraInfo);
      if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
        return i;
      }
    }
    return NONE_CAMERA;
  }

  /**
   * 设置对焦监听
   */
  public void autoFocus(Camera.AutoFocusCallback focusCallback) {
    // Any exception from the camera is printed and swallowed, so callers such as the periodic
    // focus task keep running.
    try {
      if (mCurrentCamera != null) {
        mCurrentCamera.autoFocus(focusCallback);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 取消对焦监听
   */
  public void cancelAutoFocus() {
    try {
      if (mCurrentCamera != null) {
        mCurrentCamera.cancelAutoFocus();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Camera getCurrentCamera() {
    return mCurrentCamera;
  }

  public Parameters getParameters() {
    if (mCurrentCamera == null) {
      return null;
    }
    try {
      return mCurrentCamera.getParameters();
    } catch (Exception e) {
      e.printStackTrace();
      // Saved first because release() resets currentCameraId to NONE_CAMERA, and the same camera
      // must be reopened. If it can't be, no camera is held and there are no parameters.
      int tempCameraId = this.currentCameraId;
      release();
      openCamera(tempCameraId);
      return mCurrentCamera == null ? null : mCurrentCamera.getParameters();
    }
  }

  /**
   * 判断当前是否打开相机
   */
  public boolean isCameraOpen() {
    return mCurrentCamera != null;
  }

  public void openCamera() {
    openCamera(getDefaultCameraId());
  }

  /**
   * 打开相机，仅在当前没有打开的相机时生效
   */
  public boolean openCamera(int cameraId) {
    // Refuses when a camera is already held, so a second open without release() returns false and
    // keeps the first camera; the id is recorded before Camera.open and reset in the catch, so a
    // failed open leaves the manager free to retry.
    if (currentCameraId == NONE_CAMERA && cameraId != NONE_CAMERA) {
      currentCameraId = cameraId;
      try {
        mCurrentCamera = Camera.open(cameraId);
      } catch (Exception e) {
        currentCameraId = NONE_CAMERA;
        e.printStackTrace();
        return false;
      }
      // Always true at this point, because only the catch above resets the id.
      return currentCameraId != NONE_CAMERA;
    }
    return false;
  }

  /**
   * 释放相机
   */
  public void release() {
    // Preview is stopped before the camera is released; isStart is cleared even when no camera was
    // held.
    if (mCurrentCamera != null) {
      mCurrentCamera.stopPreview();
      mCurrentCamera.release();
      mCurrentCamera = null;
      currentCameraId = NONE_CAMERA;
    }
    isStart = false;
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public void setDisplayOrientation() {
    if (currentCameraId == NONE_CAMERA) {
      return;
    }
    CameraInfo info =
        new CameraInfo();
    Camera.getCameraInfo(currentCameraId, info);
    int rotation = mContext.getWindowManager().getDefaultDisplay()
        .getRotation();
    int degrees = 0;
    switch (rotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
        break;
    }
    // Adding 360 keeps the value non-negative before the modulo. Example: sensor orientation 90 at
    // ROTATION_0 gives 90, and at ROTATION_90 gives (90 - 90 + 360) % 360 = 0.
    int result = (info.orientation - degrees + 360) % 360;
    // 设置屏幕显示方向
    if (mCurrentCamera != null) {
      mCurrentCamera.setDisplayOrientation(result);
    }
  }

  /**
   * A one-shot callback fires for a single frame, so the receiver must register again to get the
   * next one, as CciBankCardManager.onPreviewFrame does.
   */
  public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
    if (mCurrentCamera != null) {
      mCurrentCamera.setOneShotPreviewCallback(callback);
    }
  }

  public void setParameters(Parameters parameters) {
    if (mCurrentCamera != null) {
      Log.e("CameraManager", "setParameters ");
      try {
        mCurrentCamera.setParameters(parameters);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 设置相机SurfaceHolder
   */
  public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
    if (mCurrentCamera != null) {
      try {
        mCurrentCamera.setPreviewDisplay(surfaceHolder);
      } catch (IOException e) {
        e.printStackTrace();
        Log.e("CciIDCardManager", "IOException caused by setPreviewDisplay()", e);
      }
    }
  }


  /**
   * 开启预览
   */
  public void startPreview() {
    // Both CciBaseManager.setPreview and CciBankCardManager.start call this, so the isStart check
    // keeps preview from being started twice.
    if (mCurrentCamera != null && !isStart) {
      Log.e("CameraManager", "startPreview ------");
      mCurrentCamera.startPreview();
      isStart = true;
    }
  }

  /**
   * 停止预览
   */
  public void stopPreview() {
    if (mCurrentCamera != null) {
      mCurrentCamera.stopPreview();
    }
    isStart = false;
  }


  /**
   * 拍照接口
   */
  public void takePicture(final Camera.PictureCallback callback) {
    if (!isStart) {
      Log.d("CameraManager", "takePicture -----相机还未启动");
      return;
    }
    // Android stops preview when a picture is taken, so isStart is cleared here, and another
    // takePicture is ignored until startPreview runs again.
    isStart = false;
    cancelAutoFocus();
    // Shutter and raw callbacks are null; only the JPEG data is delivered, through a wrapper that
    // forwards it to the caller's callback.
    mCurrentCamera.takePicture(
        null,
        null,
        new Camera.PictureCallback() {
          @Override
          public void onPictureTaken(byte[] data, Camera camera) {
            callback.onPictureTaken(data, camera);
          }
        });
  }
}
