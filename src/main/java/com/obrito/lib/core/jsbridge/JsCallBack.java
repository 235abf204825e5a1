/*
 * Holds the name of a page-side JavaScript function and calls it with Java results. apply turns
 * every argument into a string, picks the WebView from a weak reference or, when that is gone, the
 * top WebView from WebViewManager, and passes both to JSUtil.callJSFunc. A callback fires once
 * unless setPermanent(true) has been called before, because after each apply the flag that allows
 * further calls follows the permanent setting.
 */
package com.obrito.lib.core.jsbridge;

import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.webview.WebViewManager;

import java.lang.ref.WeakReference;

public class JsCallBack {

    /**
     * A weak reference, so a pending callback does not keep a closed WebView alive.
     */
    private WeakReference<WebView> mWebViewRef;
    private String callBack;
    /**
     * 是否可以继续回调
     */
    private boolean mCouldGoOn = true;

    /**
     * 是否常驻
     */
    private int mIsPermanent;

    /**
     * @param callBack
     */
    public JsCallBack(String callBack) {
        this.callBack = callBack;
    }

    public JsCallBack(WebView webView, String callBack) {
        mWebViewRef = new WeakReference<>(webView);
        this.callBack = callBack;
    }

    /**
     * 执行回调
     *
     * @param objects
     */
    public void apply(Object... objects) {
        if (!mCouldGoOn) {
            return;
        }
        WebView webView;
        if (mWebViewRef != null && mWebViewRef.get() != null) {
            webView = mWebViewRef.get();
        } else {
            CoreLogUtil.e("the WebView related to the JsCallback has been recycled");
            //此处做点容错处理，调用topWebView 回调js， 保证不crash
            webView = WebViewManager.getInstance().getTopWebView();
        }
        String[] strings = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // null gives "null" and a String passes through unquoted. Other objects, boxed numbers
            // among them, go through Gson, so an Integer 5 becomes "5" and a map becomes a JSON
            // object text.
            if (objects[i] == null || objects[i].getClass().isPrimitive() ||
                    objects[i].getClass() == String.class) {
                strings[i] = String.valueOf(objects[i]);
            } else {
                strings[i] = JsonUtil.mGson.toJson(objects[i]);
            }
        }
        callback(webView, strings);
        //非常驻回调执行一次后不再继续
        mCouldGoOn = mIsPermanent > 0;
    }

    public void callback(WebView webView, String[] params) {
        JSUtil.callJSFunc(webView, callBack, params);
    }

    /**
     * 是否设置一直有效
     *
     * @param permanent true:一直存在，false:只执行一次
     */
    protected void setPermanent(boolean permanent) {
        mIsPermanent = permanent ? 1 : 0;
    }

    protected void setWebView(WebView webView) {
        mWebViewRef = new WeakReference<>(webView);
    }

}
