/*
 * Runs card recognition on a worker thread fed by addDetect. addDetect and the worker share one
 * pending-frame slot under the object's lock, and wait/notifyAll wake the worker when a frame
 * arrives or when stopRun is called. Each frame is recognised outside the lock, and a hit is
 * posted to the UI thread, where it is dropped if the thread has stopped by then. Subclasses
 * change only recognize.
 */
package com.obrito.module.cci.util;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.module.cci.model.RecognizeResult;
import com.pelrofen.intsigsdklib.vpumorecardpic.key.ICCardUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads preview frames (NV21) off the UI thread, the newest one pending at a time. A recognised
 * card is saved as a JPEG and its result reaches the listener on the UI thread.
 */
public class DetectThread extends Thread {

    private ResultListener mResultListener;
    /**
     * A single slot: a new addDetect overwrites a frame that has not been taken yet, so the worker
     * always gets the newest frame and older ones are lost.
     */
    private byte[] mFrame;
    private int mWidth;
    private int mHeight;
    /**
     * Volatile because the posted UI runnable reads it without taking the lock.
     */
    private volatile boolean mRunning = true;

    public DetectThread(ResultListener listener) {
        mResultListener = listener;
    }

    public void setResultListener(ResultListener listener) {
        mResultListener = listener;
    }

    public synchronized void addDetect(byte[] nv21, int width, int height) {
        mFrame = nv21;
        mWidth = width;
        mHeight = height;
        // Wakes the worker if it is waiting for a frame.
        notifyAll();
    }

    public synchronized void stopRun() {
        // Also wakes a waiting worker so that it can return. A frame already in recognition still
        // finishes, but its result is dropped by the check on the UI thread.
        mRunning = false;
        notifyAll();
    }

    @Override
    public void run() {
        while (true) {
            byte[] frame;
            int width;
            int height;
            synchronized (this) {
                // A loop rather than an if, so a spurious wakeup goes back to waiting.
                while (mRunning && mFrame == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Stopping wins over a pending frame, which is then never recognised.
                if (!mRunning) {
                    return;
                }
                frame = mFrame;
                width = mWidth;
                height = mHeight;
                // Emptying the slot keeps the same frame from being recognised twice.
                mFrame = null;
            }
            // Runs outside the lock, so addDetect from the camera callback does not block during
            // slow recognition.
            final RecognizeResult result = recognize(frame, width, height);
            if (result != null) {
                CRHAppCore.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, because stopRun or a listener change can
                        // happen between posting and running.
                        if (mRunning && mResultListener != null) {
                            mResultListener.onResult(result);
                        }
                    }
                });
            }
        }
    }

    /**
     * The ID engine's answer for one frame, or null when it reads no card.
     */
    protected RecognizeResult recognize(byte[] nv21, int width, int height) {
        String json = ICCardUtil.recognizeCardYUV(nv21, width, height, "id_card");
        if (json == null) {
            return null;
        }
        return new RecognizeResult(json, saveFrame(nv21, width, height, "CCIScan.jpg"));
    }

    /**
     * Compresses the whole frame to JPEG at quality 90. The path is returned even when writing
     * failed, and the failure is only logged.
     */
    protected static String saveFrame(byte[] nv21, int width, int height, String name) {
        String path = FileManager.getPhotoFile(DataType.Temp, name);
        try (OutputStream out = new FileOutputStream(path)) {
            new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                    .compressToJpeg(new Rect(0, 0, width, height), 90, out);
        } catch (IOException e) {
            CoreLogUtil.e(e);
        }
        return path;
    }
}
