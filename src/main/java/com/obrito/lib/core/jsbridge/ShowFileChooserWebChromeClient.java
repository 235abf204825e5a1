/*
 * Sends WebView file-chooser requests to a ShowFileChooserListener, based on the first accepted
 * MIME type. Both the Uri[] callback of onShowFileChooser and the single-Uri callbacks of the
 * openFileChooser overloads are wrapped in a ValueCallbackCompat, so one routine handles all of
 * them. When no listener is set, or the type is neither image nor video, the callback is completed
 * with null right away, which ends the chooser request.
 */
package com.obrito.lib.core.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.interfaces.ShowFileChooserListener;
import com.obrito.lib.core.jsbridge.model.ValueCallbackCompat;

public class ShowFileChooserWebChromeClient extends WebChromeClient {

    private ShowFileChooserListener mShowFileChooserListener;

    private void openFileChoose(String acceptType, ValueCallbackCompat valueCallbackCompat, boolean hasCapture) {
        if (mShowFileChooserListener == null) {
            valueCallbackCompat.onReceiveValue(null);
            return;
        }
        if (TextUtils.isEmpty(acceptType) || acceptType.contains("image")) {
            //调起系统相机拍摄照片
            mShowFileChooserListener.openTakePic(valueCallbackCompat);
        } else if (acceptType.contains("video")) {
            // The capture flag picks the source for video: true records with the camera, false
            // picks from the gallery.
            if (hasCapture) {
                //调起系统相机录制视频
                mShowFileChooserListener.openVideo(valueCallbackCompat);
            } else {
                //调起系统相册选视频
                mShowFileChooserListener.getVideoFile(valueCallbackCompat);
            }

        } else {
            valueCallbackCompat.onReceiveValue(null);
        }
    }

    public void setShowFileChooserListener(ShowFileChooserListener showFileChooserListener) {
        mShowFileChooserListener = showFileChooserListener;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        String acceptTypes[] = fileChooserParams.getAcceptTypes();
        if (acceptTypes.length >= 1) {
            String acceptType = acceptTypes[0];
            ValueCallbackCompat valueCallbackCompat = new ValueCallbackCompat();
            valueCallbackCompat.setUploadCallbackAboveL(filePathCallback);
            openFileChoose(acceptType, valueCallbackCompat, fileChooserParams.isCaptureEnabled());
        }
        // Returning true tells the WebView that this client will answer through filePathCallback.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        ValueCallbackCompat valueCallbackCompat = new ValueCallbackCompat();
        valueCallbackCompat.setUploadCallbackBelow(uploadFile);
        // This overload has no capture argument and treats capture as on, so a video type always
        // records.
        openFileChoose(acceptType, valueCallbackCompat, true);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        ValueCallbackCompat valueCallbackCompat = new ValueCallbackCompat();
        valueCallbackCompat.setUploadCallbackBelow(uploadFile);
        openFileChoose(acceptType, valueCallbackCompat, TextUtils.equals("camcorder", capture));
    }

}
