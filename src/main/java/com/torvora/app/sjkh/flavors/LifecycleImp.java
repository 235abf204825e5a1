/*
 * Default Lifecycle for this flavor. The init, WebView and activity-result hooks do nothing, and
 * the two factory hooks return null. Only onOpenThirdWebView acts: it hands the URL to whichever
 * app handles ACTION_VIEW.
 */
package com.torvora.app.sjkh.flavors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obrito.lib.core.constant.ContentType;
import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.webview.JsWebView;
import com.torvora.app.sjkh.interf.Lifecycle;

/**
 * 默认渠道的生命周期：参数与地址管理都用 SDK 默认值，第三方网页交给系统浏览器打开
 */
public class LifecycleImp implements Lifecycle {

    @Override
    public void onCRHModuleInit(Context context) {
    }

    @Override
    public CRHParams onCreateParams(Bundle bundle) {
        return null;
    }

    @Override
    public URLParamManager onURLParamManagerCreate(Context context, ContentType type, CRHParams params) {
        return null;
    }

    @Override
    public void onInitWebView(JsWebView webView) {
    }

    @Override
    public void onActivityResult(Context context, JsWebView webView, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onOpenThirdWebView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting from a non-Activity context throws without FLAG_ACTIVITY_NEW_TASK, so the flag
        // is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
