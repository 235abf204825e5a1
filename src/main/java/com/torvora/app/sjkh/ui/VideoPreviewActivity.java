/*
 * Plays the video file named by the videoFilePath extra in a VideoView with standard playback
 * controls, and closes on the close button; a missing path or file closes the page at once with a
 * toast.
 */
package com.torvora.app.sjkh.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.obrito.lib.core.CRHBaseActivity;
import com.torvora.app.sjkh.R;

import java.io.File;

/**
 * 视频预览：播放 videoFilePath
 */
public class VideoPreviewActivity extends CRHBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("videoFilePath");
        // The check runs before setContentView, so a missing file never inflates the layout or
        // touches the VideoView.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Toast.makeText(this, "视频文件不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_video_preview);
        VideoView videoView = findViewById(R.id.video_view);
        // MediaController attaches pause, seek and play controls to the VideoView.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        // Playback starts immediately without waiting for a prepared listener.
        videoView.start();
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
