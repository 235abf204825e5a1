/*
 * Wraps whichever of the two WebView upload callbacks is set, one taking a single Uri and one
 * taking a Uri array, so callers deliver a result through one method.
 */
package com.obrito.lib.core.jsbridge.model;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 *   兼容低版本回调
 */
public class ValueCallbackCompat {

    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadCallbackBelow;


    /**
     * The single-Uri callback wins when both are set. The array callback gets a one-element array,
     * or null when result is null.
     */
    public void onReceiveValue(Uri result) {
        if (mUploadCallbackBelow != null) {
            mUploadCallbackBelow.onReceiveValue(result);
        } else if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
        }
    }

    public void setUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
        this.mUploadCallbackAboveL = mUploadCallbackAboveL;
    }

    public void setUploadCallbackBelow(ValueCallback<Uri> mUploadCallbackBelow) {
        this.mUploadCallbackBelow = mUploadCallbackBelow;
    }
}
