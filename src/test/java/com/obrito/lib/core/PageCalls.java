package com.obrito.lib.core;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's side of a WebView (set for all tests in robolectric.properties): every javascript: call it got, in order.
 */
@Implements(WebView.class)
public class PageCalls extends ShadowWebView {

    private final List<String> calls = new ArrayList<>();

    public static List<String> of(WebView webView) {
        return ((PageCalls) Shadow.extract(webView)).calls;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            calls.add(url);
        }
        super.loadUrl(url);
    }
}
