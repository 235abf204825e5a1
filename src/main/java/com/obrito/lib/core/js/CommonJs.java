/*
 * JS-callable methods for pages in the WebView, marked @JsApi for the bridge: permission requests,
 * HTTP headers, burying-point callback, SDK version, app settings, bridge init, page events,
 * sharing, download and upload. Methods that report back do so by calling the JS function named in
 * the model's callback with a JSON string.
 */
package com.obrito.lib.core.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.js.activity.CheckPermissionHelper;
import com.obrito.lib.core.js.activity.FileSelectActivity;
import com.obrito.lib.core.js.model.CallbackModel;
import com.obrito.lib.core.js.model.CheckPermissionModel;
import com.obrito.lib.core.js.model.DownloadModel;
import com.obrito.lib.core.js.model.HttpHeaderModel;
import com.obrito.lib.core.js.model.JsCallBaseModel;
import com.obrito.lib.core.js.model.ShareModel;
import com.obrito.lib.core.js.model.UploadModel;
import com.obrito.lib.core.js.page.PageEventManager;
import com.obrito.lib.core.js.page.PageEventModel;
import com.obrito.lib.core.js.result.InitJsBridgeResult;
import com.obrito.lib.core.jsbridge.JsBridgeManager;
import com.obrito.lib.core.jsbridge.annotation.JsApi;
import com.obrito.lib.core.jsbridge.annotation.Sign;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.point.BuryingPointManager;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.share2.Share2;
import com.obrito.lib.core.uti.DownloadUtils;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.webview.JsWebView;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * @Desc：公共提供的js方法。<br>
 */
@JsApi
public class CommonJs {

    /**
     * @param param 申请权限的参数（json）
     */
    public static void applicationPermission(WebView webView, String param) {
        // Unlike the other methods it receives raw JSON and parses the model itself.
        final CheckPermissionModel model = JsonUtil.jsonToObject(param, CheckPermissionModel.class);
        // Both outcomes call the same JS callback; resultJson gets the affected permissions with a
        // false or true flag so the page can tell denial from grant.
        CheckPermissionHelper.checkPermission(webView.getContext(), model, new PermissionListener() {
            @Override
            public void permissionDenied(String[] permissions) {
                String result = CheckPermissionHelper.resultJson(permissions, false);
                JSUtil.callJSFunc(webView, model.getCallback(), result);
            }

            @Override
            public void permissionGranted(String[] permissions) {
                String result = CheckPermissionHelper.resultJson(permissions, true);
                JSUtil.callJSFunc(webView, model.getCallback(), result);
            }
        });
    }

    /**
     * 添加HttpHead
     *
     * @param model   内容
     */
    public void addHttpHeader(WebView webView, @Sign HttpHeaderModel model) {
        // Headers are added to the shared ApiManager only when both model and header map are
        // present; otherwise the call does nothing.
        if (model != null && model.getHeaders() != null)
            ApiManager.ready().addHeaders(model.getHeaders());
    }

    /**
     * 设置埋点回调
     */
    public void buryingPoint(WebView webView, @Sign CallbackModel model) {
        BuryingPointManager.getInstance().setCallback(model.getCallback());
    }

    /**
     * 获取SDK Version
     */
    public void getSDKVersion(WebView webView, @Sign CallbackModel model) {
        // A null entity selects CommonFactory, and the version string is whatever the managed
        // sources contribute to the user-agent, including globally registered ones.
        URLParamManager manager = URLParamManager.createManager(webView.getContext(), null, new CRHParams());
        JsonObject object = new JsonObject();
        object.addProperty("SDKVersion", manager.withUseAgent());
        JSUtil.callJSFunc(webView, model.getCallback(), JsonUtil.objectToJson(object));
    }

    /**
     * 系统权限设置页
     */
    public void goSetting(WebView webView, String param) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package-scheme URI targets this app's own details page in system settings.
        intent.setData(Uri.fromParts("package", webView.getContext().getPackageName(), null));
        // Any failure to start the screen is only printed, and the page gets no reply.
        try {
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init JSBridge  获取 jsName
     */
    public void initJsBridge(WebView webView, @Sign CallbackModel model) {
        // Replies with the JS names the bridge supports, wrapped in InitJsBridgeResult.
        JSUtil.callJSFunc(webView, model.getCallback(), JsonUtil.objectToJson(new InitJsBridgeResult(JsBridgeManager.getInstance().getSupportJsName())));
    }

    /**
     * 注册帮定JsEvent
     */
    public void registerJsEventTag(WebView webView, @Sign PageEventModel model) {
        PageEventManager.getInstance().registerJsEvent(webView, model);
    }

    /**
     * 分享。
     */
    public void share(JsWebView webView, @Sign ShareModel shareModel) {
        // The WebView's context is cast to Activity, so sharing needs the view to be created with
        // an Activity context; the shared text is the content's shareUrl.
        new Share2.Builder((Activity) webView.getContext())
                .setContentType(shareModel.getContentType())
                .setTextContent(shareModel.getContent().shareUrl)
                .setTitle(shareModel.getTitle())
                .build()
                .shareBySystem();
    }

    /**
     * Created lazily with the context of the first WebView that downloads, then reused by later
     * calls on this instance.
     */
    private DownloadUtils downloadUtils;

    /**
     * 正常进行文件下载
     */
    public void systemDownLoadFile(WebView webView, @Sign DownloadModel model) {
        if (downloadUtils == null) {
            downloadUtils = new DownloadUtils(webView.getContext());
        }
        // A new listener carrying this request's callback is set on each call; failure replies
        // with code 1 and success with code 0.
        downloadUtils.setDownloadListener(new DownloadUtils.DownloadListener() {
            @Override
            public void failed() {
                JSUtil.callJSFunc(webView, model.getCallBack(), JsonUtil.objectToJson(new JsCallBaseModel(1, "下载失败")));
            }

            @Override
            public void onSuccess(File file) {
                JSUtil.callJSFunc(webView, model.getCallBack(), JsonUtil.objectToJson(new JsCallBaseModel(0, "下载成功")));

            }
        });

        downloadUtils.startDownload(model.getUrl(), model.getTitle());
    }


    /**
     * 选择文件并上传，未指定上传地址时使用服务端默认地址
     */
    public void uploadFile(JsWebView webView, @Sign UploadModel model) {
        // When the page gives no upload URL, this JsWebView's server content supplies one before
        // the file picker starts with the model.
        if (TextUtils.isEmpty(model.getUploadUrl())) {
            model.setUploadUrl(webView.getServerContent().getUploadUrl());
        }
        FileSelectActivity.start(webView.getContext(), model);
    }
}
