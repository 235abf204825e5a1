/*
 * Receives one of two upload outcomes: the server response text on success, or an error type with
 * a message.
 */
package com.obrito.module.video;

/**
 * 视频上传结果，在主线程回调
 */
public interface UploadCallback {
    void onUploadSuccess(String response);

    void onUploadFail(int errorType, String msg);
}
