/*
 * Extends JsWebView so that non-javascript URL loads wait while a page is loading. Page start and
 * finish events reach it from a JsStateWebClient: setWebViewClient registers this view as its
 * listener, onPageStart marks loading, and onPageFinish clears the flag and loads the pending URL.
 * Only one URL is kept, so a newer request replaces an older one. setWebChromeClient forwards a
 * chrome client that also listens for state, but only after setWebViewClient has supplied a
 * JsStateWebClient.
 */
package com.obrito.lib.core.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrito.lib.core.jsbridge.JsStateWebClient;
import com.obrito.lib.core.jsbridge.interfaces.OnWebViewStateChangeListener;
import com.obrito.lib.core.uti.CoreLogUtil;

/**
 * 带WebView生命周期回调的WebView
 */

public class StateWebView extends JsWebView implements OnWebViewStateChangeListener {

    /**
     * True from onPageStart until onPageFinish; without a JsStateWebClient it stays false and
     * every load runs at once.
     */
    private boolean isLoading;

    private JsStateWebClient mJsStateWebClient;


    public StateWebView(Context context) {
        super(context);
    }

    public StateWebView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public StateWebView(Context context, AttributeSet attr, int defauleStyle) {
        super(context, attr, defauleStyle);
    }


    /**
     * Goes to JsWebView.loadUrl(String), which logs the full URL and loads without the queue
     * check.
     */
    private void superLoadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * The check uses contains, so "javascript:" anywhere in the URL, not only at the start,
     * bypasses the queue.
     */
    @Override
    public void loadUrl(String url) {
        //针对js方法的请求直接执行不等待
        if (url.contains("javascript:")) {
            superLoadUrl(url);
        } else {
            // While loading, the URL overwrites nextUrl: with A loading, loadUrl(B) then
            // loadUrl(C) loads only C once A finishes.
            if (isLoading) {
                nextUrl = url;
                CoreLogUtil.d("CRH_MODULE", "wait load url while after WebView load finish .... ");
            } else {
                superLoadUrl(url);
            }
        }

    }

    /**
     * Pending URL; null or empty means nothing is waiting.
     */
    private String nextUrl;


    @Override
    public void onPageFinish(WebView view) {
        // The flag is cleared first; the queued load then starts a new page, and its onPageStart
        // sets the flag again.
        isLoading = false;

        if (!TextUtils.isEmpty(nextUrl)) {
            CoreLogUtil.d("CRH_MODULE", "load finished then  load next url:" + nextUrl);
            superLoadUrl(nextUrl);
            // Cleared after the call so the same URL is not loaded twice on the next finish.
            nextUrl = "";
        }

    }

    @Override
    public void onPageStart(WebView view, String url) {
        isLoading = true;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        // Needs a JsStateWebClient set earlier through setWebViewClient, or the chrome client is
        // not added as a listener.
        if (client instanceof OnWebViewStateChangeListener && mJsStateWebClient != null) {
            mJsStateWebClient.addWebViewPageStartListener((OnWebViewStateChangeListener) client);
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);

        // Registers this view so onPageStart and onPageFinish drive the loading flag.
        if (client instanceof JsStateWebClient) {
            mJsStateWebClient = (JsStateWebClient) client;
            mJsStateWebClient.addWebViewPageStartListener(this);
        }
    }

}
