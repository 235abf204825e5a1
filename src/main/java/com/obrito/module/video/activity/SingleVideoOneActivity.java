/*
 * Variant of the recording screen with a fixed layout and a text button that switches between
 * starting and finishing a take. prepareUI and endRECVideo each rebind that button, replacing the
 * base listener, and the time row is shown only while recording. The top image tip stays hidden,
 * and the preview link stays hidden until showPreview.
 */
package com.obrito.module.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torvora.app.video.R;

public class SingleVideoOneActivity extends SingleVideoActivity {

    private LinearLayout mLlTime;

    /**
     * Rebinds the text button to start after every stop, including the stop made by onPause.
     */
    @Override
    protected void endRECVideo() {
        super.endRECVideo();
        mTipTextBegin.setText("请点击“开始录制”按钮，大声朗读以下内容：");
        mTvBtnRecord.setText("开始录制");
        mTvBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRECVideo();
            }
        });
    }

    @Override
    void init() {
        super.init();
        mLlTime = findViewById(R.id.ll_time);
        mLlTime.setVisibility(View.GONE);
        topImageTip.setVisibility(View.GONE);
        topTvTip.setTextSize(16);
        topTvTip.setTextColor(0xFFFF8F1F);
        layoutPreviewView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void onStopUIChange() {
        super.onStopUIChange();
        topImageTip.setVisibility(View.GONE);
        mLlTime.setVisibility(View.GONE);
    }

    /**
     * Rebinds the text button to finish, so a tap during a take ends it instead of being ignored.
     */
    @Override
    void prepareUI() {
        super.prepareUI();
        mTipTextBegin.setVisibility(View.VISIBLE);
        mTipTextBegin.setText("录制已开始，大声朗读以下内容：");
        topImageTip.setVisibility(View.GONE);
        mLlTime.setVisibility(View.VISIBLE);
        mTvBtnRecord.setText("完成录制");
        mTvBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endRECVideo();
            }
        });
    }

    /**
     * Ignores the argument, so CONTENT_VIEW_RES_ID has no effect on this screen.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.svideo_crh_activity_singlevieo_type_1);
    }

    /**
     * Reveals the preview link that init hid and always sets this checklist, replacing any text
     * the base class set.
     */
    @Override
    protected void showPreview() {
        super.showPreview();
        layoutPreviewView.setVisibility(View.VISIBLE);
        mTvAttentionTip.setText("1.声音是否清晰\n2.头像是否完整\n3.画面是否清晰\n4.内容是否准确");
    }

    @Override
    void startRecord() {
        super.startRecord();
    }
}
