/*
 * Shared base for the card-scan managers. It ties a SurfaceView's lifecycle to a CameraManager by
 * registering itself as the holder callback: surfaceCreated calls start(), surfaceChanged sizes
 * the preview for the new dimensions, and surfaceDestroyed calls stop(). Subclasses implement
 * start, stop and timeOut. The base supplies preview sizing with NV21 format, a Timer that
 * requests autofocus every two seconds, a CountManager built with MAX_TIMEOUT that calls
 * timeOut(), and torch toggling through LightUtil. Subclasses set mState, and release() resets it
 * to idle.
 */
package com.obrito.module.cci;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.module.cci.util.CountManager;
import com.obrito.module.cci.util.LightUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class CciBaseManager implements SurfaceHolder.Callback {


  private static final int MAX_TIMEOUT = 10; // 最大超时时间
  protected static final String TAG = "CciBaseManager";
  /**
   * Static, so setAppKey changes the key for every manager whose engine has not yet been
   * initialized.
   */
  protected static String App_key = "YOUR_APP_KEY";
  protected String modelName = "mnn3d1_mobile_20211009.data";
  protected String modelDir = FileManager.getFile(DataType.Private, "model", "");
  protected String modelFilePath = FileManager.getFile(DataType.Private, "model", modelName);
  Activity mActivity;
  CameraManager mCameraManager;
  SurfaceView mSurfaceView;
  Camera.Size mPreviewSize;
  State mState = State.idle;
  CountManager mCountManager;
  // 自动对焦
  private Timer mAutoFocusTimer;
  private boolean isFocus;
  /**
   * Keeps the latest focus outcome in isFocus for isFocus(); a callback with a null camera leaves
   * the previous value unchanged.
   */
  private Camera.AutoFocusCallback focusCallback =
      new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean result, Camera camera) {
          if (result) {
            if (camera == null) {
              return;
            }
            isFocus = true;
          } else {
            if (camera == null) {
              return;
            }
            isFocus = false;
          }
        }
      };
  /**
   * Tracks the torch state toggled by changeLight; it is reset to false when the surface is
   * created or destroyed, so the next changeLight turns the light on.
   */
  private boolean isLight = false;

  public CciBaseManager(Activity activity, CameraManager cameraManager, SurfaceView surfaceView) {
    mActivity = activity;
    mCameraManager = cameraManager;
    mSurfaceView = surfaceView;
    mCountManager = new CountManager(MAX_TIMEOUT);
    if (mSurfaceView != null) {
      mSurfaceView.getHolder().addCallback(this);
    }
  }

  /**
   * 自动对焦
   */
  private void autoFocus() {

    try {
      if (mCameraManager != null) {
        mCameraManager.autoFocus(focusCallback);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * @param w           显示区域宽
   * @param h           显示区域高
   * @param targetHeight 目标预览高度; setPreview passes the surface height
   */
  private Camera.Size getOptimalPreviewSize(
      List<Camera.Size> sizes, int w, int h, int targetHeight) {
    final double ASPECT_TOLERANCE = 0.2;

    Log.e("CciBaseManager", "getOptimalPreviewSize " + w + " : " + h + " : " + targetHeight);
    double needRatio = (double) w / (double) h;
    if (sizes == null) {
      return null;
    }

    Camera.Size optimalSize = null;
    double minDiff = Double.MAX_VALUE;

    double minDiffs = Double.MAX_VALUE;
    // First pass: skips sizes whose ratio is more than 0.2 from w/h. Example: surface 1920x1080
    // and sizes 1920x1080, 1280x720 and 1440x1080; 1440x1080 (1.33) is skipped, and 1920x1080 wins
    // with a height difference of 0.
    for (Camera.Size size : sizes) {
      double ratio = (double) size.width / (double) size.height;
      if (Math.abs(ratio - needRatio) > ASPECT_TOLERANCE) {
        continue;
      }
      Log.e("CciBaseManager", "xxxx w： " + size.width + "，h: " + size.height);
      if (Math.abs(size.height - targetHeight) < minDiff) {

        // Within the tolerance, only ratios within 0.02 of 1.77 can be chosen; the nearest height
        // wins, and on a tie the earlier size is kept because the comparison is strict.
        if (Math.abs(ratio - 1.77f) < 0.02) {
          Log.e("CciBaseManager", "xxxx Math.abs： " + Math.abs(size.height - targetHeight) + "，minDiff: " + minDiff);
          optimalSize = size;
          minDiff = Math.abs(size.height - targetHeight);
        }
      }
    }
    // Fallback ignores ratio and takes the height nearest targetHeight. Example: portrait surface
    // 1080x1920 fails every landscape size above, then 1920x1080 (difference 840) beats 1280x720
    // (difference 1200).
    if (optimalSize == null) {
      for (Camera.Size size : sizes) {
        Log.e("CciBaseManager", "optimalSize == null w： " + size.width + "，h: " + size.height);
        if (Math.abs(size.height - targetHeight) < minDiffs) {
          optimalSize = size;
          minDiffs = Math.abs(size.height - targetHeight);
        }
      }
    }

    return optimalSize;
  }

  public static void setAppKey(String appKey) {
    App_key = appKey;
  }

  public void changeLight() {
    Log.d("CciBaseManager", "changeLight -----------" + isLight);
    // Toggles based on isLight alone, not on the camera's current flash mode.
    if (isLight) {
      LightUtil.turnLightOff(mCameraManager.getCurrentCamera());
    } else {
      LightUtil.turnLightOn(mCameraManager.getCurrentCamera());
    }
    isLight = !isLight;
  }

  public void endScanCardCount() {
    if (mCountManager == null) {
      return;
    }
    mCountManager.endCount();
  }

  public boolean isFocus() {
    return isFocus;
  }

  /**
   * After this, start() returns early because mCameraManager is null, and the surface's events
   * no longer reach this manager.
   */
  public void release() {
    if (mCameraManager != null) {
      mCameraManager.release();
      mCameraManager = null;
    }
    if (mCountManager != null) {
      mCountManager.endCount();
    }
    mActivity = null;
    if (mSurfaceView != null) {
      mSurfaceView.getHolder().removeCallback(this);
    }
    mSurfaceView = null;
    stopAutoFocus();
    endScanCardCount();
    mState = State.idle;
  }

  public void setPreview(SurfaceHolder surfaceHolder, int surfaceWidth, int surfaceHeight) {
    // Needs an open camera; surfaceChanged can arrive after stop() has released it.
    if (mCameraManager.getCurrentCamera() == null) {
      return;
    }
    mCameraManager.setPreviewDisplay(surfaceHolder);
    // getParameters may release and reopen the camera after an error; null means no camera could
    // be held.
    Camera.Parameters parameters = mCameraManager.getParameters();
    if (parameters == null) {
      return;
    }
    int previewWidth = 1080, previewHeight = 720;
    if (parameters.getSupportedPreviewSizes() != null) {
      mPreviewSize =
          getOptimalPreviewSize(
              parameters.getSupportedPreviewSizes(),
              surfaceWidth,
              surfaceHeight,
              surfaceHeight);
      if (mPreviewSize != null) {
        previewWidth = mPreviewSize.width;
        previewHeight = mPreviewSize.height;
      }
    }

    Log.e("CciBaseManager", "setPreview -----width " + previewWidth + "  height" + previewHeight);

    // The chosen size is kept in mPreviewSize, where subclasses can read it.
    parameters.setPreviewSize(
        mPreviewSize.width, mPreviewSize.height);
    Log.e("CciBaseManager", "ImageFormat.NV21");

    parameters.setPreviewFormat(ImageFormat.NV21); // Android support NV21, not YUV420
    mCameraManager.setParameters(parameters);
    // Does nothing if preview is already running, because CameraManager tracks that with isStart.
    mCameraManager.startPreview();
  }

  public abstract void start();

  void startAutoFocus() {
    // Cancels any earlier timer, so only one focus task runs; the first request comes after 100
    // ms, then one every 2000 ms on the Timer's thread.
    if (mAutoFocusTimer != null) {
      stopAutoFocus();
    }
    mAutoFocusTimer = new Timer();
    mAutoFocusTimer.schedule(
        new TimerTask() {
          @Override
          public void run() {
            CciBaseManager.this.autoFocus();
          }
        },
        100,
        2000);
  }

  protected void startScanCardCount() {
    if (mCountManager == null) {
      return;
    }
    // Each start registers a new listener that forwards the timeout to the subclass's timeOut().
    mCountManager.startCount(
        new CountManager.TimeOutListener() {
          @Override
          public void onTimeOut() {
            CciBaseManager.this.timeOut();
          }
        });
  }

  public abstract void stop();

  void stopAutoFocus() {
    if (mAutoFocusTimer != null) {
      mAutoFocusTimer.cancel();
      mAutoFocusTimer = null;
    }
  }

  @Override
  public void surfaceChanged(
      SurfaceHolder holder, int format, int width, int height) {
    Log.e("CciBaseManager", "surfaceChanged: " + width + ":" + height);
    // Runs after surfaceCreated with the real dimensions, and again on every size or format
    // change.
    setPreview(holder, width, height);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The surface is created before its first surfaceChanged, so the camera is already open when
    // setPreview runs.
    start();
    isLight = false;
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    stop();
    isLight = false;
  }

  protected abstract void timeOut();

  /**
   * Engine setup lifecycle: idle before init, init while the engine initializes, and prepare once
   * it is ready.
   */
  enum State {
    idle,
    init,
    prepare,
    scan,
    destroy
  }

}
