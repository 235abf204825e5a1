/*
 * A record button and a one-second countdown on the main Handler drive the recording. The camera
 * is opened in onResume and released in onPause. startRecord hands the unlocked camera to a
 * MediaRecorder. stopRecord, triggered by the button or by the countdown reaching zero, releases
 * the recorder and uploads. Preview attaches in whichever of onResume or surfaceCreated runs
 * second. Every exit calls setResult with RESULT_OK, and success or failure is carried in the
 * status extra.
 */
package com.torvora.app.sjkh.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrito.lib.core.CRHBaseActivity;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.HttpResponse;
import com.obrito.lib.core.http.callback.ReqResponseCallBack;
import com.obrito.lib.core.js.http.CommonHttpApi;
import com.obrito.lib.core.js.http.UploadResult;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.torvora.app.sjkh.R;
import com.torvora.app.sjkh.util.CameraUtil;

import java.io.File;
import java.io.IOException;

/**
 * 单向视频录制：前置摄像头录制，屏幕显示需朗读的 texts，最长 time 秒；录完上传到 videoUploadUrl（带 cookie），
 * 结果：上传成功 status 0 + json（服务端应答）；否则 status 1 + errorNo、errorInfo、videoFilePath
 */
public class SingleVideo2Activity extends CRHBaseActivity implements SurfaceHolder.Callback {

    /**
     * Main-looper handler, so each countdown tick may touch views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private SurfaceHolder mHolder;
    private TextView mTimeView;
    private Button mRecordButton;
    /**
     * File of the current take; it stays null until a recording starts, and in that case the error
     * result sends an empty videoFilePath.
     */
    private File mVideoFile;
    /**
     * Total seconds allowed per take; mRemain counts down from this value.
     */
    private int mTime;
    private int mRemain;
    /**
     * Decides whether a button click starts or stops a take.
     */
    private boolean mRecording;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // With time 15, the label reads 14s after one second and stopRecord fires at 0s, 15
            // ticks after start. A time of 0 or less stops on the first tick, because the check is
            // <= 0.
            mRemain--;
            mTimeView.setText(mRemain + "s");
            if (mRemain <= 0) {
                stopRecord();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_video2);
        // A missing time extra gives 15 seconds.
        mTime = getIntent().getIntExtra("time", 15);
        ((TextView) findViewById(R.id.tv_texts)).setText(getIntent().getStringExtra("texts"));
        mTimeView = findViewById(R.id.tv_time);
        mTimeView.setText(mTime + "s");
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        mRecordButton = findViewById(R.id.btn_record);
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecording) {
                    stopRecord();
                } else {
                    startRecord();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A negative id is clamped to 0, the first camera. Preview starts here only if the
            // surface already exists; otherwise surfaceCreated starts it.
            mCamera = Camera.open(Math.max(0, CameraUtil.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)));
            if (mHolder != null) {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            }
        } catch (RuntimeException | IOException e) {
            CoreLogUtil.e(e);
            // Any failure opening the camera finishes the page with status 1 and errorNo -1.
            finishWithError(-1, "无法打开相机，请检查相机权限");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page mid-recording discards the take without uploading: the countdown stops,
        // the recorder is released and the flag is cleared.
        if (mRecording) {
            mHandler.removeCallbacks(mTick);
            releaseRecorder();
            mRecording = false;
        }
        if (mCamera != null) {
            // The camera is released on every pause and reopened in onResume.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startRecord() {
        // With no open camera, a start click does nothing.
        if (mCamera == null) {
            return;
        }
        // A timestamped name gives each take its own file.
        mVideoFile = new File(FileManager.getVideoFile(DataType.Private, "svideo_" + System.currentTimeMillis() + ".mp4"));
        try {
            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
            // it again.
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            // MediaRecorder requires this order: sources, then output format, then encoders, size,
            // file and preview, then prepare and start. Calling these out of order throws
            // IllegalStateException, which ends in the error path below.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoSize(640, 480);
            mRecorder.setOutputFile(mVideoFile.getPath());
            if (mHolder != null) {
                mRecorder.setPreviewDisplay(mHolder.getSurface());
            }
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            CoreLogUtil.e(e);
            // Clears any half-built recorder and relocks the camera before finishing with errorNo
            // -1.
            releaseRecorder();
            finishWithError(-1, "视频录制失败");
            return;
        }
        // State changes only after start succeeds; the first tick comes one second later.
        mRecording = true;
        mRemain = mTime;
        mRecordButton.setText(R.string.crh_stop_record);
        mHandler.postDelayed(mTick, 1000);
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            try {
                // stop throws when no valid data was captured, for example when stopped
                // immediately. The exception is logged and release still runs.
                mRecorder.stop();
            } catch (RuntimeException e) {
                CoreLogUtil.e(e);
            }
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            // Locking gives the camera back to this activity for preview and release.
            mCamera.lock();
        }
    }

    private void stopRecord() {
        // Removing the tick prevents a button stop from being followed by a second stopRecord from
        // the countdown.
        mHandler.removeCallbacks(mTick);
        releaseRecorder();
        mRecording = false;
        // The button stays disabled, so only one upload is started per take.
        mRecordButton.setEnabled(false);
        upload();
    }

    private void upload() {
        final String uploadUrl = getIntent().getStringExtra("videoUploadUrl");
        // Without an upload URL, the page finishes with status 1, errorNo 0 and the local file
        // path.
        if (TextUtils.isEmpty(uploadUrl)) {
            finishWithError(0, "录制完成");
            return;
        }
        Toast.makeText(this, "正在上传视频，请稍候...", Toast.LENGTH_SHORT).show();
        // Cookies from cookieDomain and cookiestr are registered before the request so the upload
        // carries them.
        ApiManager.ready().putCookies(getIntent().getStringExtra("cookieDomain"), getIntent().getStringExtra("cookiestr"));
        CommonHttpApi.ready.uploadFileStrengthen(uploadUrl, null, mVideoFile).request(new ReqResponseCallBack<UploadResult>() {
            @Override
            public void onReqFailed(String errorInfo) {
                finishWithError(-1, "视频上传失败：" + errorInfo);
            }

            @Override
            public void onReqSuccess(HttpResponse<UploadResult> response) {
                Intent intent = new Intent();
                intent.putExtra("status", 0);
                // json holds the server response body as a string.
                intent.putExtra("json", response.string());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void finishWithError(int errorNo, String errorInfo) {
        Intent intent = new Intent();
        intent.putExtra("status", 1);
        intent.putExtra("errorNo", errorNo);
        intent.putExtra("errorInfo", errorInfo);
        intent.putExtra("videoFilePath", mVideoFile == null ? "" : mVideoFile.getPath());
        // RESULT_OK is also used for errors, so callers must read the status extra rather than the
        // result code.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is cached for onResume and startRecord, which both need it to attach the
        // preview.
        mHolder = holder;
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                CoreLogUtil.e(e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder stops later camera opens from attaching to a surface that no longer
        // exists.
        mHolder = null;
    }
}
