/*
 * Three separate actions, each receiving a ValueCallbackCompat; the caller decides which one runs.
 */
package com.obrito.lib.core.jsbridge.interfaces;

import com.obrito.lib.core.jsbridge.model.ValueCallbackCompat;

/**
 * H5 input file 的拍照、录像、选视频
 */
public interface ShowFileChooserListener {
    void openTakePic(ValueCallbackCompat valueCallbackCompat);

    void openVideo(ValueCallbackCompat valueCallbackCompat);

    void getVideoFile(ValueCallbackCompat valueCallbackCompat);
}
