/*
 * Pairs a copied event with its WebView; transient keeps the view out of Java serialization and
 * out of serializers that honour that modifier.
 */
package com.obrito.lib.core.js.page;

import android.webkit.WebView;

/**
 * 页面事件及注册它的 WebView
 */
public class PageEventWebModel extends PageEventModel {
    private final transient WebView webView;

    public PageEventWebModel(PageEventModel model, WebView webView) {
        super(model);
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
