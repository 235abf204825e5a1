/*
 * Calls a page function from Java by building a javascript: URL whose arguments are all
 * single-quoted string literals, then loading it on the main thread. The short form targets the
 * top WebView from WebViewManager.
 */
package com.obrito.lib.core.jsbridge.util;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.JsBridgeManager;
import com.obrito.lib.core.webview.JsWebView;
import com.obrito.lib.core.webview.WebViewManager;

/**
 * Java 调 JS：在 UI 线程执行 javascript:func('a','b')
 */
public class JSUtil {

    public static void callJSFunc(String func, String... args) {
        callJSFunc(WebViewManager.getInstance().getTopWebView(), func, args);
    }

    /**
     * A null WebView or an empty function name is logged and dropped, and nothing is loaded.
     */
    public static void callJSFunc(final WebView webView, String func, String... args) {
        if (webView == null || TextUtils.isEmpty(func)) {
            JsBridgeLogUtil.e("callJSFunc without WebView or function: " + func);
            return;
        }
        // Example: func show with args "a" and null gives javascript:show('a',null); a null args
        // array gives show().
        StringBuilder script = new StringBuilder("javascript:").append(func).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            script.append(quote(args[i]));
        }
        final String url = script.append(')').toString();
        Runnable load = new Runnable() {
            @Override
            public void run() {
                // JsWebView gets the two-argument loadUrl with false; any other view uses the
                // plain loadUrl.
                if (webView instanceof JsWebView) {
                    ((JsWebView) webView).loadUrl(url, false);
                } else {
                    webView.loadUrl(url);
                }
            }
        };
        // On the main looper the script loads at once; from any other thread it is handed to
        // JsBridgeManager.runInUIThread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.run();
        } else {
            JsBridgeManager.runInUIThread(load);
        }
    }

    /**
     * Escapes backslash, single quote, CR, LF and U+2028/U+2029, each of which would break the
     * string literal; null becomes the bare null keyword.
     */
    private static String quote(String arg) {
        if (arg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("'");
        for (char c : arg.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }
}
