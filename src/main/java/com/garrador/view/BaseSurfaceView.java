/*
 * A SurfaceView that adds timed audio prompts. play records a status, sounds a tone and schedules
 * promptEnd on the main thread one prompt length later. promptEnd then resets the status and calls
 * at most one registered callback, chosen by the status that was playing. stop cancels a pending
 * prompt without any callback, and callers read the current prompt state through getStatus.
 */
package com.garrador.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 活体检测的语音提示：play(sound, status) 播放一段提示，提示结束时状态回到空闲 (6)，
 * 再回调所播状态对应的 callback：1、3 下一个动作，2 人脸进入，4 全部通过，5 失败，7-13 动作提示
 */
public class BaseSurfaceView extends SurfaceView {

    public static final int STATUS_IDLE = 6;
    /** 提示时长 */
    private static final int PROMPT_MS = 1000;

    public interface ActionCompletionCallback {
        void onCompletion();
    }

    public interface FaceInCompletionCallback {
        void onCompletion();
    }

    public interface FailCompletionCallback {
        void onCompletion();
    }

    public interface NextOneCompletionCallback {
        void onCompletion();
    }

    public interface PassCompletionCallback {
        void onCompletion();
    }

    private ActionCompletionCallback actionCompletionCallback;
    private FaceInCompletionCallback faceInCompletionCallback;
    private FailCompletionCallback failCompletionCallback;
    private NextOneCompletionCallback nextOneCompletionCallback;
    private PassCompletionCallback passCompletionCallback;

    /**
     * Bound to the main looper, so promptEnd and the callbacks run on the UI thread whichever
     * thread calls play.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ToneGenerator tone;
    /**
     * volatile so that a value written on one thread is seen by getStatus on another.
     */
    private volatile int status;

    private final Runnable promptEnd = new Runnable() {
        @Override
        public void run() {
            // Read before the reset to idle, because the callback is chosen by the prompt that
            // just ended.
            int played = status;
            stopTone();
            status = STATUS_IDLE;
            if ((played == 1 || played == 3) && nextOneCompletionCallback != null) {
                nextOneCompletionCallback.onCompletion();
            } else if (played == 2 && faceInCompletionCallback != null) {
                faceInCompletionCallback.onCompletion();
            } else if (played == 4 && passCompletionCallback != null) {
                passCompletionCallback.onCompletion();
            } else if (played == 5 && failCompletionCallback != null) {
                failCompletionCallback.onCompletion();
            } else if (played >= 7 && actionCompletionCallback != null) {
                actionCompletionCallback.onCompletion();
            }
        }
    };

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 播放第 sound 段提示（占位：一声提示音），结束后按 status 回调
     */
    public void play(int sound, int status) {
        // Removing the pending end means a replaced prompt never fires its callback: play(x, 2)
        // followed within a second by play(y, 4) calls only the pass callback.
        handler.removeCallbacks(promptEnd);
        stopTone();
        this.status = status;
        tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        tone.startTone(ToneGenerator.TONE_PROP_PROMPT, PROMPT_MS);
        handler.postDelayed(promptEnd, PROMPT_MS);
    }

    public void stop() {
        handler.removeCallbacks(promptEnd);
        stopTone();
        // Leaves the status at 0, not STATUS_IDLE, so getStatus after stop differs from getStatus
        // after a prompt that finished.
        status = 0;
    }

    public int getStatus() {
        return status;
    }

    private void stopTone() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }

    public void setActionCompletionCallback(ActionCompletionCallback callback) {
        actionCompletionCallback = callback;
    }

    public void setFaceInCompletionCallback(FaceInCompletionCallback callback) {
        faceInCompletionCallback = callback;
    }

    public void setFailCompletionCallback(FailCompletionCallback callback) {
        failCompletionCallback = callback;
    }

    public void setNextOneCompletionCallback(NextOneCompletionCallback callback) {
        nextOneCompletionCallback = callback;
    }

    public void setPassCompletionCallback(PassCompletionCallback callback) {
        passCompletionCallback = callback;
    }
}
