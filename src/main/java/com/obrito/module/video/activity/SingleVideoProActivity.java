/*
 * Variant that turns off the audio check for its own lifetime and, when
 * SingleVideoManager.IS_DEFAULT_START is set, starts a take without a tap. onDestroy puts the
 * saved flag back.
 */
package com.obrito.module.video.activity;

import android.os.Bundle;
import android.view.View;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.module.video.SingleVideoManager;

public class SingleVideoProActivity extends SingleVideoActivity {

    /**
     * The microphone check setting found at creation; onDestroy gives it back, so later screens
     * check as before.
     */
    private boolean needCheckAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //关闭声音检查
        needCheckAudio = SingleVideoManager.IS_NEED_CHECK_AUDIO;
        SingleVideoManager.IS_NEED_CHECK_AUDIO = false;
        start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SingleVideoManager.IS_NEED_CHECK_AUDIO = needCheckAudio;
    }

    /**
     * Unlike startRECVideo, starts the recording before prepareUI and makes no VideoInfoManager or
     * number-helper start calls. prepareUI still marks the take, so endRECVideo runs its checks.
     */
    public void start() {
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                if (SingleVideoManager.IS_DEFAULT_START) {
                    //播放提问语音
                    singleVideoManager.playAsk();
                    //开始录制视频
                    startRecord();
                    btnRecord.setVisibility(View.VISIBLE);
                    prepareUI();
                    mTipTextBegin.setVisibility(View.VISIBLE);
                    updateCount();
                }
            }
        }, 1000);
    }
}
