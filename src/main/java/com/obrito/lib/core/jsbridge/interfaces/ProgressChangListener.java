/*
 * Single callback taking the WebView and its new integer progress value.
 */
package com.obrito.lib.core.jsbridge.interfaces;

import android.webkit.WebView;

/**
 * 页面加载进度
 */
public interface ProgressChangListener {
    void onProgressChanged(WebView view, int newProgress);
}
