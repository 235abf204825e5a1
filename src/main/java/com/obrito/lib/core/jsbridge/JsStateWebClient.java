/*
 * WebViewClient that passes page-start and page-finish events on to registered listeners, in
 * registration order, after the base class handling runs. Listeners can be added but not removed.
 */
package com.obrito.lib.core.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrito.lib.core.jsbridge.interfaces.OnWebViewStateChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 把页面开始、结束加载通知给监听者
 */
public class JsStateWebClient extends WebViewClient {

    private final List<OnWebViewStateChangeListener> mListeners = new ArrayList<>();

    /**
     * Ignores null and listeners already registered (compared by equals), so each listener is
     * notified once per event.
     */
    public void addWebViewPageStartListener(OnWebViewStateChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        for (OnWebViewStateChangeListener listener : mListeners) {
            listener.onPageStart(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The finish callback receives only the view; the URL is not passed on.
        for (OnWebViewStateChangeListener listener : mListeners) {
            listener.onPageFinish(view);
        }
    }
}
