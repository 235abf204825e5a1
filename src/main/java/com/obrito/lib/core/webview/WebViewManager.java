/*
 * A process-wide singleton stack of WebViews kept in registration order, with the most recently
 * registered view on top. isOpened turns true at the first registration and no method here resets
 * it. Unregistering also removes the view's JS events from PageEventManager.
 */
package com.obrito.lib.core.webview;

import android.webkit.WebView;

import com.obrito.lib.core.js.page.PageEventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * webview栈管理
 */

public class WebViewManager {

    private boolean isOpened = false;

    private WebViewManager() {

    }

    private static WebViewManager instance = new WebViewManager();

    public static WebViewManager getInstance() {
        return instance;
    }

    private List<WebView> mWebViews = new ArrayList<>();

    public WebView getTopWebView() {
        if (mWebViews.size() == 0) {
            return null;
        }
        // The last element is the top; an empty stack gives null.
        return mWebViews.get(mWebViews.size() - 1);
    }

    public List<WebView> getWebViews() {
        // Returns the internal list itself, so changes by callers affect the stack.
        return mWebViews;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void registerWebView(WebView view) {
        isOpened = true;
        mWebViews.add(view);
    }

    public void unRegisterWebView(WebView webView) {

        // List.remove(Object) drops only the first matching entry if the same view was registered
        // twice.
        mWebViews.remove(webView);

        PageEventManager.getInstance().unRegisterJsEvent(webView);

    }

}
