/*
 * Single-method callback receiving the WebView and its new progress value.
 */
package com.torvora.app.sjkh.interf;

import android.webkit.WebView;

/**
 * 页面加载进度通知宿主
 */
public interface OnCRHWebViewProgressChangeListener {
    void onProgressChanged(WebView webView, int newProgress);
}
