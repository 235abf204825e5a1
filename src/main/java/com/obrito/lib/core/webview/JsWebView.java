/*
 * Wraps WebView with fixed settings applied in every constructor: scrollbars hidden, JavaScript
 * and DOM storage on, an app cache in a private directory, cross-origin access from file URLs off,
 * and mixed content blocked on Lollipop and later. It keeps its own copy of the user agent string,
 * which can be extended or replaced. It also hands itself to JsBridgeManager for JS bridge
 * injection. Call registerApi for every API object before registerJs, because registerApi throws
 * afterwards. release undoes the bridge registration and destroys the view.
 */
package com.obrito.lib.core.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obrito.lib.core.info.IServerContent;
import com.obrito.lib.core.jsbridge.InjectedChromeClient;
import com.obrito.lib.core.jsbridge.JsBridgeException;
import com.obrito.lib.core.jsbridge.JsBridgeManager;
import com.obrito.lib.core.jsbridge.JsJavaAbstract;
import com.obrito.lib.core.jsbridge.interfaces.ProgressChangListener;
import com.obrito.lib.core.jsbridge.interfaces.ShowFileChooserListener;
import com.obrito.lib.core.jsbridge.util.JsBridgeLogUtil;

/**
 * 带JS注入功能的WebView
 */

public class JsWebView extends WebView {

    /**
     * Read only inside init, so it must be set before a JsWebView is constructed, and it then
     * applies to every later instance; an empty value appends nothing.
     */
    public static String defaultUseAgent = "";

    private ProgressChangListener progressChangListener;

    /**
     * Starts as the platform default read in init; addUserAgent grows it and setUserAgent replaces
     * it, and each change is pushed back into webSettings.
     */
    private String userAngent;

    private String appCacheDir = "";

    private ShowFileChooserListener showFileChooserListener;

    private InjectedChromeClient mInjectedChromeClient;

    private WebSettings webSettings;

    private IServerContent mServerContent;
    /**
     * Set by either registerJs overload and never cleared, so registerApi is allowed only before
     * the first registerJs call.
     */
    private boolean isInjectComplete = false;

    public JsWebView(Context context) {
        super(context);

        init();
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Removes these three named interfaces so page scripts cannot reach them under those
        // names.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        webSettings = getSettings();

        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setTextZoom(100);
        // The default string is captured before defaultUseAgent is appended, so the suffix lands
        // after the platform value.
        userAngent = webSettings.getUserAgentString();
        if (!TextUtils.isEmpty(defaultUseAgent))
            addUserAgent(defaultUseAgent);

        webSettings.setDomStorageEnabled(true);

        // getDir creates the directory if it does not exist; its path becomes the app cache path
        // and is also returned by getAppCacheDir.
        appCacheDir = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Appends with no separator, so the caller supplies any leading space: with "A",
     * addUserAgent(" B") gives "A B". Repeated calls keep accumulating.
     */
    public void addUserAgent(String str) {
        userAngent += str;
        webSettings.setUserAgentString(userAngent);
        JsBridgeLogUtil.d("userAgent :" + userAngent);
    }

    /**
     * 清理资源
     */
    @Override
    public void destroy() {

        super.destroy();
    }

    private void superLoadUrl() {


    }

    public String getAppCacheDir() {
        return appCacheDir;
    }

    public IServerContent getServerContent() {
        return mServerContent;
    }

    public String getUserAngent() {
        return userAngent;
    }

    @Override
    public void loadUrl(String url) {
        // Every single-argument load goes through the overload and logs the full URL; StateWebView
        // overrides this entry point to queue loads.
        loadUrl(url, true);
    }

    /**
     * 加载url, isLogUrl 为 false 时只打印url长度
     *
     * @param url      要加载的url
     * @param isLogUrl 是否打印完整url
     */
    public void loadUrl(String url, boolean isLogUrl) {
        super.loadUrl(url);
        // With isLogUrl false only the size is logged, for example "JsWebView load url length:120"
        // for a 120-character URL.
        JsBridgeLogUtil.d(isLogUrl ? "JsWebView load url:" + url : "JsWebView load url length:" + url.length());
    }

    public <T> void registerApi(T t) {
        if (isInjectComplete) {
            throw new JsBridgeException("must register api before registerJs");
        }
        // The manager receives this view and the API object; the object must be added before
        // registerJs runs the injection.
        JsBridgeManager.getInstance().registerJsApi(this, t);
    }

    /**
     * 设置js注入
     */
    public void registerJs() {
        // The listener is read at this moment, so setProgressChangListener must be called before
        // registerJs for the manager to receive it.
        JsBridgeManager.getInstance().registerWebView(this, progressChangListener);
        isInjectComplete = true;
    }

    /**
     * 设置js注入
     */
    public void registerJs(JsJavaAbstract jsJavaAbstract) {
        // Same as the no-argument form, but also passes the given JsJavaAbstract to the manager.
        JsBridgeManager.getInstance().registerWebView(this, progressChangListener, jsJavaAbstract);
        isInjectComplete = true;

    }

    /**
     * Unregisters from the bridge manager, drops the chrome client, detaches from any parent, then
     * destroys the view; destroy comes last so the view is already out of the hierarchy.
     */
    public void release() {
        JsBridgeManager.getInstance().unRegisterJsApi(this);
        setWebChromeClient(null);
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeAllViews();

        destroy();

        JsBridgeLogUtil.d("JSWebView  destroy");
    }

    /**
     * 设置网页加载进度变化回调监听
     *
     * @param progressChangListener 页面加载进度
     * @see ProgressChangListener
     */
    public void setProgressChangListener(ProgressChangListener progressChangListener) {
        this.progressChangListener = progressChangListener;
    }

    public void setServerContent(IServerContent content) {
        this.mServerContent = content;
    }

    /**
     * The listener is stored and pushed to any current InjectedChromeClient, and
     * setWebChromeClient pushes the stored one to a later client, so the two setters work in
     * either order.
     */
    public void setShowFileChooserListener(ShowFileChooserListener showFileChooserListener) {
        this.showFileChooserListener = showFileChooserListener;
        if (mInjectedChromeClient != null)
            mInjectedChromeClient.setShowFileChooserListener(showFileChooserListener);
    }

    /**
     * Replaces the whole string, including any defaultUseAgent suffix; later addUserAgent calls
     * append to this new value.
     */
    public void setUserAgent(String userAngent) {
        this.userAngent = userAngent;
        webSettings.setUserAgentString(this.userAngent);
        JsBridgeLogUtil.d("userAgent :" + this.userAngent);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        // Only an InjectedChromeClient is remembered and given the stored file chooser listener;
        // other clients are only passed to the platform.
        if (client instanceof InjectedChromeClient) {
            mInjectedChromeClient = (InjectedChromeClient) client;
            mInjectedChromeClient.setShowFileChooserListener(showFileChooserListener);
        }

    }
}
