/*
 * Recognizes an ID card from a saved image file instead of a live preview. recognizeCard runs on
 * CCiThread.mExecutor, lazily starts the engine under CCiThread.PHOTO_ENGINE_LOCKER, and then
 * hands the path to rawRecognizeCard. That method asks ICCardUtil to read it as an "id_card" and
 * relays the outcome to OnPhotoStateChangeListener on the UI thread. A success always carries scan
 * type 1. The context-only constructor passes a null camera manager and surface, so start returns
 * at once for such instances.
 */
package com.obrito.module.cci;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.SurfaceView;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.module.cci.model.RecognizeResult;
import com.pelrofen.intsigsdklib.vpumorecardpic.key.ICCardUtil;
import com.pelrofen.intsigsdklib.vpumorecardpic.key.IRecogStatusListener;

public class CciIDCardPhotoManager extends CciIDCardManager {
    public interface OnPhotoStateChangeListener {
        /****
         * 识别失败
         *
         * @param errCode 错误码 {-66：引擎初始化失败}
         */
        void onFailed(int errCode);

        /****
         * 识别成功
         *
         * @param recognizeResult 扫描结果
         * @param scanType 证件类型：{1：居民身份证}
         */
        void onSuccess(RecognizeResult recognizeResult, int scanType);

    }

    /**
     * Cleared by release; every callback checks it for null on the UI thread before use.
     */
    private OnPhotoStateChangeListener mOnPhotoStateChangeListener;

    public CciIDCardPhotoManager(Activity context) {
        super(context, null, null);
    }

    public CciIDCardPhotoManager(Activity context, CameraManager cameraManager, SurfaceView surfaceView) {
        super(context, cameraManager, surfaceView);

    }

    private boolean initPhotoRecognizer() {
        // The lock serializes engine start-up between photo recognitions, so two queued requests
        // cannot both start the engine.
        synchronized (CCiThread.PHOTO_ENGINE_LOCKER) {
            // Any non-idle state, init as well as prepare, counts as ready and returns true
            // without starting the engine again.
            if (mState != State.idle) {
                return true;
            }
            mState = State.init;
            int initResult = ICCardUtil.initICCardRecognizer((Application) CRHAppCore.get(), App_key, modelFilePath);
            if (initResult == 0) {
                mState = State.prepare;
            } else {

                // The failure is reported with code -66 on the UI thread, and the state is reset
                // to idle so the next recognizeCard tries to start the engine again.
                CRHAppCore.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnPhotoStateChangeListener != null) {
                            mOnPhotoStateChangeListener.onFailed(-66);
                        }
                    }
                });
                mState = State.idle;
            }
            // True only when start-up succeeded and the state is prepare.
            return mState == State.prepare;
        }
    }

    public void rawRecognizeCard(final String path) {
        // The engine's callbacks may arrive on any thread, so each one posts to the UI thread and
        // checks the listener there.
        ICCardUtil.recognizeCard(path, "id_card", new IRecogStatusListener() {

            @Override
            public void onRecognizeError(final int errCode) {
                Log.d("CciIDCardManager", "onRecognizeError " + errCode);
                CRHAppCore.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnPhotoStateChangeListener != null) {
                            mOnPhotoStateChangeListener.onFailed(errCode);
                        }
                    }
                });
            }

            @Override
            public void onRecognizeSuccess(final String resultJson, final String path) {
                CRHAppCore.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnPhotoStateChangeListener != null) {
                            // The result pairs the engine's JSON with the path that the engine
                            // reports back.
                            mOnPhotoStateChangeListener.onSuccess(new RecognizeResult(resultJson, path), 1);
                        }
                    }
                });
            }
        });
    }


    public void recognizeCard(final String path) {
        CCiThread.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed start has already been reported through onFailed, so recognition is
                // skipped.
                if (!initPhotoRecognizer()) {
                    return;
                }
                rawRecognizeCard(path);
            }
        });
    }


    @Override
    public void release() {
        // The base release shuts down the engine and the scan listener; the photo listener is
        // cleared after it, so posted callbacks that run later do nothing.
        super.release();
        mOnPhotoStateChangeListener = null;
    }


    public void setOnPhotoStateChangeListener(OnPhotoStateChangeListener listener) {
        this.mOnPhotoStateChangeListener = listener;
    }

}
