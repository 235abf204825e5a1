/*
 * Drives live ID card scanning from a camera preview. The constructor copies the model asset into
 * modelDir, and initIDCardScan starts the recognition engine on CCiThread.mExecutor, moving mState
 * from idle to init and then to prepare, or back to idle with initFailed posted to the UI thread.
 * start opens the camera, arms a one-shot preview callback, starts a single DetectThread and
 * begins preview and autofocus. Each preview frame goes to that thread and the callback is
 * re-armed, so frames are fed one at a time. Results reach the listener through onResult, and stop
 * or release tear the pipeline down.
 */
package com.obrito.module.cci;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.module.cci.model.RecognizeResult;
import com.obrito.module.cci.util.DetectThread;
import com.obrito.module.cci.util.ResultListener;
import com.pelrofen.intsigsdklib.vpumorecardpic.key.ICCardUtil;
import com.pelrofen.intsigsdklib.vpumorecardpic.utils.SDCardUtils;

public class CciIDCardManager extends CciBaseManager implements Camera.PreviewCallback, ResultListener {

    public interface OnScanStateChangeListener {

        /****
         * 开始识别
         */
        void onStartScan();


        /****
         * 扫描成功
         *
         * @param recognizeResult 扫描结果，包括照片和识别数据
         */
        void onSuccess(RecognizeResult recognizeResult);


        /****
         * 如果识别时间超时，返回给用户自行处理（提示语自定义）
         */
        void onTimeOut();

        /// 扫描停止
        void onStopScan();

        /**
         * Invoked on the UI thread when the engine's init call returns non-zero.
         */
        void initFailed();

        // 预识别成功
        void preSuccess();
    }

    /**
     * Created only in start when null, and nulled by stop and release; while it is null,
     * onPreviewFrame drops every frame.
     */
    private DetectThread mDetectThread;
    private OnScanStateChangeListener mOnScanStateChangeListener;


    public CciIDCardManager(Activity context, CameraManager cameraManager, SurfaceView surfaceView) {
        super(context, cameraManager, surfaceView);
        initCard(context);
    }

    private void initFailed() {
        // Posted to the UI thread, and the listener is checked inside the runnable, so a listener
        // cleared by release before the post runs is skipped.
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                if (mOnScanStateChangeListener != null) {
                    mOnScanStateChangeListener.initFailed();
                }
            }
        });
    }

    /**
     * Stops autofocus and preview before releasing the camera, then ends the scan count; it sends
     * no listener callback, which stop adds.
     */
    private void pause() {
        stopAutoFocus();
        if (mCameraManager != null) {
            mCameraManager.stopPreview();
            mCameraManager.release();
        }
        endScanCardCount();

    }


    private void preSuccess() {
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                if (mOnScanStateChangeListener != null) {
                    mOnScanStateChangeListener.preSuccess();
                }
            }
        });
    }

    /**
     * 将 assets 中的模型文件拷贝到 modelDir 目录
     *
     * @param context
     */
    public void initCard(Activity context) {
        SDCardUtils.copyAssetsSingleFile(context, modelDir, modelName);
    }


    /**
     * 异步初始化身份证识别引擎
     */
    public void initIDCardScan() {
        // Only an idle manager may initialise, so repeated calls while init or prepare just log
        // and return, and the engine is started at most once until the state falls back to idle.
        if (mState != State.idle) {
            CoreLogUtil.d("CciBaseManager", "initIDCardScan:state error----now:" + mState);
            return;
        }
        // The state is set to init before the work is queued, so a second call on this thread is
        // rejected even before the engine call finishes.
        mState = State.init;
        CCiThread.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int initResult = ICCardUtil.initICCardRecognizer((Application) CRHAppCore.get(), App_key, modelFilePath);
                // Zero from the engine means success and makes the manager ready (prepare); any
                // other value returns it to idle so a later call can retry.
                if (initResult == 0) {
                    mState = State.prepare;
                } else {
                    Log.e("CciBaseManager", "run ----引擎初始化失败");
                    mState = State.idle;

                    initFailed();
                }
            }
        });
    }

    @Override
    public void onPreSuccess() {

    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        if (mDetectThread == null) {
            return;
        }
        if (!mCameraManager.isCameraOpen()) {
            return;
        }
        // Preview size is read from the camera parameters on every frame and passed with the bytes
        // so the detector can interpret the raw buffer.
        Camera.Size size = mCameraManager.getCurrentCamera().getParameters().getPreviewSize(); //获取预览大小
        Log.e("CciBaseManager", "onPreviewFrame ----- onPreviewFrame" + size.width + ":" + size.height);
        mDetectThread.addDetect(bytes, size.width, size.height);


        // A one-shot callback fires only once, so it is re-armed after each frame; without this
        // line detection would see only the first frame.
        mCameraManager.setOneShotPreviewCallback(this);
    }

    @Override
    public void onResult(RecognizeResult recognizeResult) {
        if (mOnScanStateChangeListener != null) {
            mOnScanStateChangeListener.onSuccess(recognizeResult);

        }
    }

    @Override
    public void release() {
        // The engine is released first, then the detect thread is stopped and the listener
        // cleared, before the base class does its own release.
        ICCardUtil.releaseICCardRecognizer();

        if (mDetectThread != null) {
            mDetectThread.stopRun();
            mDetectThread = null;
        }

        mOnScanStateChangeListener = null;
        super.release();
    }

    public void setOnScanStateChangeListener(OnScanStateChangeListener scanStateChangeListener) {
        this.mOnScanStateChangeListener = scanStateChangeListener;
    }


    @Override
    public void start() {
        if (mCameraManager == null) {
            return;
        }
        // The camera must be opened before orientation and the frame callback are set on it.
        mCameraManager.openCamera();
        mCameraManager.setDisplayOrientation();
        mCameraManager.setOneShotPreviewCallback(this);

        if (mDetectThread == null) {
            mDetectThread = new DetectThread(this);
            mDetectThread.setResultListener(this);
            mDetectThread.start();
        }
        startScanCardCount();

        if (mSurfaceView == null) {
            return;
        }
        // Preview starts only once the surface has been laid out; if start runs while width or
        // height is still 0, preview is skipped, yet autofocus and onStartScan still run.
        if (mSurfaceView.getWidth() != 0 && mSurfaceView.getHeight() != 0) {
            setPreview(mSurfaceView.getHolder(), mSurfaceView.getWidth(), mSurfaceView
                    .getHeight());

            mCameraManager.startPreview();
        }
        startAutoFocus();
        if (mOnScanStateChangeListener != null) {
            // Called directly on the caller's thread, unlike initFailed, which is posted.
            mOnScanStateChangeListener.onStartScan();
        }
    }


    @Override
    public void stop() {
        // Camera teardown happens before listeners hear onStopScan, and the detect thread is
        // stopped last, so a later start builds a fresh one.
        pause();
        if (mOnScanStateChangeListener != null) {
            mOnScanStateChangeListener.onStopScan();
        }
        if (mDetectThread != null) {
            mDetectThread.stopRun();
            mDetectThread = null;
        }

    }

    @Override
    protected void timeOut() {
        if (mOnScanStateChangeListener != null) {
            mOnScanStateChangeListener.onTimeOut();
        }
    }
}
