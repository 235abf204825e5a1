/*
 * A WebChromeClient that answers JavaScript prompt dialogs by passing the message to a
 * JsJavaAbstract bridge and returning its string. It also confirms alerts without showing them and
 * injects the bridge's preload script during each load. Injection is driven by progress:
 * mIsInjectedJS is cleared while progress is at or below 25, and the script loads on the first
 * update above 25. onPageStart injects again when a new page starts while the last load was only
 * partly done.
 */
package com.obrito.lib.core.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.interfaces.OnWebViewStateChangeListener;
import com.obrito.lib.core.jsbridge.interfaces.ProgressChangListener;
import com.obrito.lib.core.jsbridge.util.JsBridgeLogUtil;
import com.obrito.lib.core.webview.JsWebView;

/**
 * Js桥交互层
 */
public class InjectedChromeClient extends ShowFileChooserWebChromeClient implements OnWebViewStateChangeListener {

    /**
     * Last progress value seen; onPageStart reads it.
     */
    private int mCurrentProgress;

    /**
     * True once the script has been injected for the current load.
     */
    private boolean mIsInjectedJS;

    private JsJavaAbstract mJsCallJava;

    private ProgressChangListener mProgressChangListener;

    public InjectedChromeClient(JsJavaAbstract jsCallJava, ProgressChangListener progressChangListener) {
        this.mJsCallJava = jsCallJava;
        this.mProgressChangListener = progressChangListener;
    }


    /**
     * Both name-only constructors build a JsCallJava under that name. This one sets no progress
     * listener.
     */
    public InjectedChromeClient(String injectedName) {
        mJsCallJava = new JsCallJava(injectedName);
    }

    public InjectedChromeClient(String injectedName, ProgressChangListener progressChangListener) {
        mJsCallJava = new JsCallJava(injectedName);
        this.mProgressChangListener = progressChangListener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirms every alert without a dialog, so page scripts never block on it.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        //回调给调用方，并得到结果
        result.confirm(mJsCallJava.call(view, message));
        return true;
    }

    @Override
    public void onPageFinish(WebView view) {

    }

    @Override
    public void onPageStart(WebView view, String url) {
        // Runs only when the last load stopped between 25 and 100. Clearing the flag lets the next
        // update above 25 inject again.
        if (mCurrentProgress > 25 && mCurrentProgress < 100) {
            view.loadUrl(mJsCallJava.getPreloadInterfaceJS());
            JsBridgeLogUtil.d("load Js success-------");
            mIsInjectedJS = false;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.mCurrentProgress = newProgress;
        // Progress 10, 30, 80 gives: 10 clears the flag, 30 injects and sets it, 80 does nothing.
        if (newProgress <= 25) {
            this.mIsInjectedJS = false;
        } else if (!this.mIsInjectedJS) {
            // A JsWebView gets its two-argument loadUrl with false; other views use the plain
            // loadUrl.
            if (view instanceof JsWebView) {
                ((JsWebView) view).loadUrl(mJsCallJava.getPreloadInterfaceJS(), false);
            } else {
                view.loadUrl(mJsCallJava.getPreloadInterfaceJS());
            }
            mIsInjectedJS = true;
            JsBridgeLogUtil.d("load Js success-------");
        }
        if (mProgressChangListener != null) {
            mProgressChangListener.onProgressChanged(view, newProgress);
        }
        // The external listener is notified before the superclass handles the update.
        super.onProgressChanged(view, newProgress);
    }

}
