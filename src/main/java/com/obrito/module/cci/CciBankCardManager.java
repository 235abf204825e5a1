/*
 * Drives bank-card scanning on the shared camera. init() creates a CCREngine and initializes it
 * with the app key on CCiThread's executor. mState moves from idle to init, then to prepare on
 * success or back to idle on failure. start() opens the camera, starts one BankDetectThread bound
 * to the engine, and starts the timeout count, preview and periodic focus, then registers a
 * one-shot preview callback. Each frame arrives in onPreviewFrame, goes to the detect thread with
 * the preview size, and the callback is armed again for the next frame. Start, stop, result and
 * timeout events reach OnBankScanStateChangeListener.
 */
package com.obrito.module.cci;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.module.cci.model.RecognizeResult;
import com.obrito.module.cci.util.BankDetectThread;
import com.obrito.module.cci.util.ResultListener;
import com.pelrofen.ccrengine.CCREngine;

public class CciBankCardManager extends CciBaseManager
    implements Camera.PreviewCallback, ResultListener {

  private BankDetectThread mBankDetectThread;
  private CCREngine mCCREngine;
  private OnBankScanStateChangeListener mOnBankScanStateChangeListener;

  public CciBankCardManager(
      Activity activity, CameraManager cameraManager, SurfaceView surfaceView) {
    super(activity, cameraManager, surfaceView);
  }

  /**
   * Releases the camera, not just the preview, so start() must open it again; it also ends the
   * count so no timeout fires while stopped.
   */
  private void pause() {
    stopAutoFocus();
    if (mCameraManager != null) {
      mCameraManager.stopPreview();
      mCameraManager.release();
    }
    endScanCardCount();
  }

  public void init() {
    // Only runs from idle; a call while the engine is initializing or ready is logged and ignored.
    if (mState != State.idle) {
      CoreLogUtil.d("CciIDCardManager", "initIDCardScan:state error----now:" + mState);
      return;
    }
    mCCREngine = new CCREngine();
    mState = State.init;

    CCiThread.mExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            // release() sets mCCREngine to null, so a task that runs after release does nothing.
            if (mCCREngine == null) {
              return;
            }
            int ret = mCCREngine.init(mActivity, App_key);
            // A return of 0 counts as success; any other value sends the state back to idle, so
            // init() can be called again.
            mState = ret == 0 ? State.prepare : State.idle;
          }
        });
  }

  @Override
  public void onPreSuccess() {
  }

  @Override
  public void onPreviewFrame(byte[] bytes, Camera camera) {
    // Frames that arrive after stop() cleared the thread, or while the camera is closed, are
    // dropped without re-arming, which ends the one-shot chain until start() registers again.
    if (mBankDetectThread == null) {
      return;
    }
    if (!mCameraManager.isCameraOpen()) {
      return;
    }
    Camera.Size size = camera.getParameters().getPreviewSize();
    mBankDetectThread.addDetect(bytes, size.width, size.height);

    // Arming again after each handoff means the next frame is delivered only after this one has
    // been queued.
    mCameraManager.setOneShotPreviewCallback(this);
  }

  @Override
  public void onResult(RecognizeResult result) {
    if (mOnBankScanStateChangeListener != null) {
      mOnBankScanStateChangeListener.onSuccess(result);
    }
  }

  @Override
  public void release() {
    // The base release frees the camera and detaches from the surface; the engine and the detect
    // thread are released after that.
    super.release();
    if (mCCREngine != null) {
      mCCREngine.release();
      mCCREngine = null;
    }
    if (mBankDetectThread != null) {
      mBankDetectThread.stopRun();
      mBankDetectThread = null;
    }
    mOnBankScanStateChangeListener = null;
  }

  public void setOnBankScanStateChangeListener(
      OnBankScanStateChangeListener listener) {
    this.mOnBankScanStateChangeListener = listener;
  }

  @Override
  public void start() {
    if (mCameraManager == null) {
      return;
    }
    // Does nothing if a camera is still held from an earlier start.
    mCameraManager.openCamera();
    mCameraManager.setDisplayOrientation();
    mCameraManager.setOneShotPreviewCallback(this);
    // A running detect thread is reused; a new one is created only after stop() or release()
    // cleared it.
    if (mBankDetectThread == null) {
      mBankDetectThread = new BankDetectThread(mCCREngine, this);
      mBankDetectThread.setResultListener(this);
      Log.e("CciBankCardManager", "start ---------------------");

      mBankDetectThread.start();
    }
    startScanCardCount();
    // When start() runs from surfaceCreated, the view may still have zero size; surfaceChanged
    // then sets the preview size once the real dimensions are known.
    if (mSurfaceView.getWidth() != 0 && mSurfaceView.getHeight() != 0) {
      setPreview(mSurfaceView.getHolder(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
    }
    mCameraManager.startPreview();
    startAutoFocus();
    if (mOnBankScanStateChangeListener != null) {
      mOnBankScanStateChangeListener.onStartScan();
    }
  }

  @Override
  public void stop() {
    pause();

    if (mOnBankScanStateChangeListener != null) {
      mOnBankScanStateChangeListener.onStopScan();
    }

    if (mBankDetectThread != null) {
      mBankDetectThread.stopRun();
      mBankDetectThread = null;
    }
  }

  @Override
  protected void timeOut() {
    if (mOnBankScanStateChangeListener != null) {
      mOnBankScanStateChangeListener.onTimeOut();
    }
  }

  public interface OnBankScanStateChangeListener {

    void onStopScan();

    void onStartScan();

    void onSuccess(RecognizeResult recognizeResult);

    void onTimeOut();
  }
}
