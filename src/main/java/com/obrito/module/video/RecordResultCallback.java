/*
 * Three outcomes a recording screen can report; only onResult carries data, the local file path.
 */
package com.obrito.module.video;

/**
 * 录制界面的结果：取消、在线视频、本地视频路径
 */
public interface RecordResultCallback {
    void onCancel();

    void onOnlineVideo();

    void onResult(String localPath);
}
