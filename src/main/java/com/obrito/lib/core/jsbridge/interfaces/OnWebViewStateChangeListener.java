/*
 * Two load callbacks; only the start callback is also given the URL.
 */
package com.obrito.lib.core.jsbridge.interfaces;

import android.webkit.WebView;

/**
 * 页面开始、结束加载
 */
public interface OnWebViewStateChangeListener {
    void onPageFinish(WebView view);

    void onPageStart(WebView view, String url);
}
