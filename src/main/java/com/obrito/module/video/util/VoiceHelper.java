package com.obrito.module.video.util;

import com.obrito.lib.core.CRHAppCore;

import me.lake.librestreaming.filter.softaudiofilter.BaseSoftAudioFilter;

/**
 * 通过音频数据 计算 输出音量
 */
public abstract class VoiceHelper extends BaseSoftAudioFilter {


    public abstract void onVoice(double amplitude);

    @Override
    public boolean onFrame(byte[] orignBuff, byte[] targetBuff, long presentationTimeMs, int sequenceNum) {

        // The frame is 16-bit little-endian PCM: two bytes a sample.
        long v = 0;
        for (int i = 0; i + 1 < orignBuff.length; i += 2) {
            int sample = (short) ((orignBuff[i] & 0xFF) | (orignBuff[i + 1] << 8));
            v += (long) sample * sample;
        }

        double mean = v / (orignBuff.length / 2.0);
        // The added 1 keeps silence at 0 dB instead of log10(0).
        double volume = 10 * Math.log10(1 + mean);

        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                onVoice(volume);
            }
        });

        return super.onFrame(orignBuff, targetBuff, presentationTimeMs, sequenceNum);
    }
}
