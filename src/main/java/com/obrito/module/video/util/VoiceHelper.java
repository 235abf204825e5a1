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

        long v = 0;
        for (int i = 0; i < orignBuff.length; i++) {
            v += orignBuff[i] * orignBuff[i];
        }

        double mean = v / (double) orignBuff.length;
        double volume = 10 * Math.log10(mean);

        double finalVolume = volume;
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                onVoice(finalVolume);
            }
        });

        return super.onFrame(orignBuff, targetBuff, presentationTimeMs, sequenceNum);
    }
}
