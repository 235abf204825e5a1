package com.obrito.module.video.activity;

import com.torvora.app.sjkh.ui.VideoPreviewActivity;

/**
 * 播放录好的视频（extra videoFilePath），与容器的视频预览相同
 */
public class SingleVideoPreviewActivity extends VideoPreviewActivity {
}
