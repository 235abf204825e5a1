/*
 * Hook points a flavor implements around SDK start-up: parameter parsing from the launch Bundle,
 * URL parameter setup per content type, WebView setup, forwarded activity results and opening
 * third-party pages.
 */
package com.torvora.app.sjkh.interf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrito.lib.core.constant.ContentType;
import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.webview.JsWebView;

/**
 * 各渠道版本（flavors）的生命周期钩子，返回 null 时使用 SDK 默认处理
 */
public interface Lifecycle {

    void onCRHModuleInit(Context context);

    CRHParams onCreateParams(Bundle bundle);

    URLParamManager onURLParamManagerCreate(Context context, ContentType type, CRHParams params);

    void onInitWebView(JsWebView webView);

    void onActivityResult(Context context, JsWebView webView, int requestCode, int resultCode, Intent data);

    void onOpenThirdWebView(Context context, String url);
}
