/*
 * Both overloads funnel into the string version. Schemes the WebView handles itself return false
 * so it loads them. Any other URL is launched as an ACTION_VIEW intent and reported as handled.
 */
package com.torvora.app.sjkh.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrito.lib.core.uti.CoreLogUtil;

/**
 * 网页加载：http(s)、file 等在 WebView 中打开，tel:、mailto:、其他应用的 scheme 交给系统
 */
public class GenericWebClient extends WebViewClient {

    private final Context mContext;

    public GenericWebClient(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        // startsWith covers both http and https. A URL with no scheme, such as a relative path,
        // also stays in the WebView.
        if (scheme == null || scheme.startsWith("http") || "file".equals(scheme)
                || "javascript".equals(scheme) || "about".equals(scheme)) {
            return false;
        }
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // If no app handles the scheme, the failure is only logged; true is still returned, so
            // the WebView does not try to load it.
            CoreLogUtil.d("no app for " + url);
        }
        return true;
    }
}
