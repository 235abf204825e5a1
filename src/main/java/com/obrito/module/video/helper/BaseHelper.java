/*
 * Detects speech in a camera view's recorded audio and toggles a speaking animation.
 * registerCameraView must come before startCheck. startCheck installs an audio filter whose
 * onFrame computes a per-frame loudness. A loud frame sets haveAudio and starts the animation; a
 * quiet one stops it and feeds a running baseline. stopCheck removes the filter.
 */
package com.obrito.module.video.helper;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torvora.app.video.R;
import com.obrito.lib.core.CRHAppCore;

import java.nio.ByteBuffer;

import me.lake.librestreaming.filter.softaudiofilter.RecordAudioFilter;
import me.lake.librestreaming.ws.StreamLiveCameraView;

public abstract class BaseHelper {
    /**
     * Set true by the first loud frame after startCheck and reset only by the next startCheck.
     */
    public boolean haveAudio;
    public ImageView mVoiceAnim;
    private StreamLiveCameraView streamLiveCameraView;
    private AvgHelper mAvgHelper;
    private int count = 0;

    public BaseHelper() {
    }

    public void registerCameraView(StreamLiveCameraView streamLiveCameraView) {
        this.streamLiveCameraView = streamLiveCameraView;
    }

    public abstract boolean isHaveAudio();

    /**
     * mVoiceAnim must be set before a loud frame arrives. Each call starts a fresh baseline
     * average.
     */
    public void startCheck() {
        haveAudio = false;
        mAvgHelper = new AvgHelper();
        streamLiveCameraView.setRecordAudioFilter(new RecordAudioFilter() {
            @Override
            public void onFrame(ByteBuffer buf, int size) {

                byte[] data = new byte[size];
                buf.get(data);

                double avg = calculateVolume(data, size);
                Log.d("BaseHelper", "onFrame -----" + avg);
                // A frame counts as speech when it differs from a nonzero baseline by more than
                // 10, or exceeds 25. With a baseline of 15, a frame of 27 differs by 12 and
                // counts; a frame of 20 differs by 5, stays under 25, and is added to the
                // baseline.
                if (mAvgHelper.getAvg() != 0 && Math.abs(mAvgHelper.getAvg() - avg) > 10) {
                    haveAudio = true;
                    Log.d("BaseHelper", "run -------------------------- haveAudio");
                    startAnim();
                } else if (avg > 25) {
                    haveAudio = true;
                    Log.d("BaseHelper", "run -------------------------- haveAudio");
                    startAnim();
                } else {
                    Log.d("BaseHelper4", "run -------------------------- nu");
                    stopAnim();
                    // Zero frames are left out, so silence does not lower the baseline.
                    if (avg != 0) {
                        mAvgHelper.add((int) avg);
                    }
                }
            }
        });
    }


    public void stopCheck() {
        // Removing the filter stops onFrame calls; the animation is left as it is.
        streamLiveCameraView.setRecordAudioFilter(null);
    }

    private boolean isStartAnim = false;

    private void startAnim() {
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                isStartAnim = true;
                //正在说话
                mVoiceAnim.setVisibility(View.VISIBLE);
                ((AnimationDrawable) mVoiceAnim.getDrawable()).start();
            }
        });

    }

    public void stopAnim() {
        // Does nothing until startAnim has run once; the reset is posted with a 500 delay through
        // runUIThread.
        if (!isStartAnim) {
            return;
        }
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                mVoiceAnim.setImageResource(R.drawable.voice_anim);
                ((AnimationDrawable) mVoiceAnim.getDrawable()).stop();
            }
        }, 500);
    }


    /**
     * Reads 16-bit little-endian samples, so len must be even; values from 32768 up are folded by
     * 65535 - s into a magnitude. The sum is divided by 2·len, a quarter of the mean magnitude,
     * then turned into 10·log10(1 + v). Two samples of 1000 with len 4 give 2000 / 8 = 250, about
     * 24.0.
     */
    private double calculateVolume(byte[] buffer, int len) {
        double v = 0.0D;

        for (int i = 0; i < len; i += 2) {
            int s = (buffer[i] & 0xff) + ((buffer[i + 1] & 0xff) << 8);
            if (s >= 32768) s = 65535 - s;
            v += Math.abs(s);
        }

        v = v / len /2;
        return 10 * Math.log10(1 + v);
    }
}
