/*
 * Exposes JavaScript-bridge methods that record a video, upload it, and report the result back to
 * the web page. The three startSVideo overloads all go through startSVideoRaw. It checks camera
 * and microphone permission, configures SingleVideoLauncher, and on upload success sends the
 * parsed response to the page's finishSVideo function. startSVideoByJson requests the same
 * permissions and may download a prompt audio file first. It then launches through startVideo,
 * which enriches the JSON response and passes it to the callback the model names. Upload failures
 * show a toast; only the JSON path also reports the failure to the page.
 */
package com.obrito.module.video.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.obrito.lib.core.constant.ContentType;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.HttpResponse;
import com.obrito.lib.core.http.callback.ApiCallback;
import com.obrito.lib.core.info.xml.XmlContent;
import com.obrito.lib.core.jsbridge.annotation.JsMethod;
import com.obrito.lib.core.jsbridge.annotation.Sign;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.permission.PermissionsUtil;
import com.obrito.lib.core.uti.ConvertUtil;
import com.obrito.lib.core.uti.FileUtils;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.uti.PermissionUitl;
import com.obrito.lib.core.webview.JsWebView;
import com.obrito.module.video.SVideoService;
import com.obrito.module.video.SingleVideoLauncher;
import com.obrito.module.video.UploadCallback;
import com.obrito.module.video.VideoInfoManager;
import com.obrito.module.video.helper.ViewUtil;
import com.obrito.module.video.model.SingleVideoModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;

public class SingleVideoJsApi {
    @JsMethod
    public void startSVideo(WebView webView, String random, int minTime, int maxTime, String title, String extra,
            String cookieDomain, String cookieStr, String uploadUrl, ArrayList<String> randomList) {
        // A one-element randomList passes that element alone. Any other list, including null,
        // passes its String.valueOf text. The record time is maxTime; random, minTime, title
        // and extra do not reach the recorder.
        if(randomList!=null&&randomList.size()==1){
            startSVideoRaw(webView, String.valueOf(randomList.get(0)),maxTime, uploadUrl, cookieDomain, cookieStr);
        }else{
            startSVideoRaw(webView, String.valueOf(randomList),maxTime, uploadUrl, cookieDomain, cookieStr);
        }
    }

    @JsMethod
    public void startSVideo(WebView webView, String cookieDomain, String cookieStr, String uploadUrl, int maxTime, String random) {
        // A null random reaches the recorder as the text "null", because String.valueOf is applied
        // to it.
        startSVideoRaw(webView, String.valueOf(random),maxTime, uploadUrl, cookieDomain, cookieStr);
    }

    /**
     * Variant for pages that pass maxTime as text; ConvertUtil.toInt turns it into the record time
     * before the shared launch.
     */
    @JsMethod
    public void startSVideo(WebView webView, String cookieDomain, String cookieStr, String uploadUrl, String maxTime, String random) {
        startSVideoRaw(webView, String.valueOf(random),ConvertUtil.toInt(maxTime), uploadUrl, cookieDomain, cookieStr);
    }

    /**
     * Shared launch for all startSVideo overloads. The WebView's context must be an Activity for
     * the permission-check cast. Without both camera and microphone permission nothing is
     * launched, yet the method returns true in either case, so the result does not distinguish a
     * launch from a refusal.
     */
    private boolean startSVideoRaw(WebView webView, String random, int maxTime, String uploadUrl, String cookieDomain, String cookieStr) {
        final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (!PermissionUitl.checkPermissionAndRequest((Activity) webView.getContext(), permissions)) {
            return true;
        }
        // The default record time here is always SVideoService.MUST_TIME, unlike startVideo, which
        // takes it from the model; the prompt audio name depends on the page source via
        // switchAskMp3.
        SingleVideoLauncher.start(webView.getContext())
                .setCookieDomain(cookieDomain)
                .setCookieStr(cookieStr)
                .setRecord(random)
                .setDefaultRecordTime(SVideoService.MUST_TIME)
                .setRecordTime(maxTime)
                .setVideoUploadUrl(uploadUrl)
                .setAskMp3Name(switchAskMp3(webView))
                .setUploadCallback(new UploadCallback() {
                    @Override
                    public void onUploadSuccess(String response) {
                        // Success goes through onResult, which calls the page's finishSVideo
                        // function.
                        onResult(webView, response);
                    }

                    @Override
                    public void onUploadFail(int torvoraErrorType, String msg) {
                        // Failure only shows the message as a toast; the page is not notified.
                        failed(webView.getContext(), msg);
                    }
                })
                .launcher();
        return true;
    }

    /**
     * JSON entry point. Permission is requested asynchronously: on grant, the optional prompt
     * audio is fetched before recording; on denial, only a toast appears and the model's callback
     * is never called.
     */
    @JsMethod
    public void startSVideoByJson(JsWebView webView, @Sign SingleVideoModel model) {
        PermissionsUtil.requestPermission(webView.getContext(), new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                downloadAskMp3(webView, model);
            }

            @Override
            public void permissionDenied(String[] permission) {
                Toast.makeText(webView.getContext(),"未获取的相关权限。",Toast.LENGTH_SHORT).show();
            }
        }, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    private void downloadAskMp3(JsWebView webView , SingleVideoModel model){
        // With no prompt audio URL, recording starts at once with an empty prompt path.
        if(TextUtils.isEmpty(model.getAskMp3Url())){
            startVideo(webView,model,"");
        }else {
            final ViewUtil viewUtil = new ViewUtil(webView.getContext());
            viewUtil.showProgressDialog("正在获取录制资源.....");
            // The download goes to the private video directory, under the file name FileUtils
            // derives from the URL.
            final String saveFilePath = FileManager.getVideoFile(DataType.Private, FileUtils.getFileFullNameByUrl(model.getAskMp3Url()));
            ApiManager.ready().downloadFile(model.getAskMp3Url(), saveFilePath, false, new ApiCallback<File>() {
                @Override
                public void onFailure(Call<File> call, Throwable throwable) {
                    // On failure the dialog is closed and a toast shown; recording never starts
                    // and the page callback is not called.
                    viewUtil.dismissProgressDialog();
                    Toast.makeText(webView.getContext(),"未获取到录制资源，请检查网络后重试！",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Call<File> call, HttpResponse<File> response) {
                    viewUtil.dismissProgressDialog();
                    // Recording starts only after a successful download, with the saved path as
                    // the prompt audio.
                    startVideo(webView,model, saveFilePath);
                }
            });
        }

    }

    /**
     * Configures the launcher from the model; min time, max time and UI type arrive as strings and
     * go through ConvertUtil.toInt. The outcome is sent to the page function named by
     * model.getCallback().
     */
    private void startVideo(JsWebView webView,@Sign SingleVideoModel model, String askMp3Path) {
        SingleVideoLauncher.start(webView.getContext())
                .setCookieDomain(model.getCookieDomain())
                .setCookieStr(model.getCookieStr())
                .setRecord(model.getMessage())
                .setDefaultRecordTime(ConvertUtil.toInt(model.getRecordMinTime()))
                .setRecordTime(ConvertUtil.toInt(model.getRecordMaxTime()))
                .setVideoUploadUrl(model.getVideoUploadUrl())
                .setAskMp3Name(switchAskMp3(webView))
                .setAskMp3Path(askMp3Path)
                .setUiType(ConvertUtil.toInt(model.getUiType()))
                .setUploadCallback(new UploadCallback() {
                    @Override
                    public void onUploadSuccess(String response) {
                        // A null, empty or non-object response is passed on unchanged. An object
                        // gets timing and retry data from VideoInfoManager added as strings, e.g.
                        // {"errorNo":"0"} becomes
                        // {"errorNo":"0","startTime":…,"endTime":…,"errorCount":…}.
                        if(!TextUtils.isEmpty(response)){
                            if(validate(response)){
                                // The response is parsed a second time here; the cast holds
                                // because validate has just confirmed a JSON object.
                                JsonObject jsonObject = (JsonObject) (new JsonParser()).parse(response);
                                jsonObject.addProperty("startTime",String.valueOf(VideoInfoManager.getInstance().getStartTime()));
                                jsonObject.addProperty("endTime",String.valueOf(VideoInfoManager.getInstance().getEndTime()));
                                // errorCount carries the retry count kept by VideoInfoManager.
                                jsonObject.addProperty("errorCount",String.valueOf(VideoInfoManager.getInstance().getRetryCount()));
                                response = jsonObject.toString();
                            }
                        }
                        JSUtil.callJSFunc(webView, model.getCallback(),response);
                    }

                    @Override
                    public void onUploadFail(int torvoraErrorType, String msg) {
                        Toast.makeText(webView.getContext(),"视频上传失败，请稍后重试",Toast.LENGTH_SHORT).show();
                        // Failure always reports errorNo "1" with the upload's message.
                        JSUtil.callJSFunc(webView,model.getCallback(),JsonUtil.objectToJson(new Result("1",msg)));
                    }
                })
                .launcher();
    }

    /**
     * Picks the prompt audio file name. The alternate name applies only to a JsWebView whose
     * server content is XmlContent from the ONLINE_BUSINESS source; a plain WebView or any other
     * content gets the default.
     */
    private String switchAskMp3(WebView webView) {
        if(webView instanceof JsWebView){
            JsWebView jsWebView = (JsWebView) webView;
            if(jsWebView.getServerContent() instanceof XmlContent){
                if (((XmlContent) jsWebView.getServerContent()).isFrom(ContentType.ONLINE_BUSINESS.getKey())) {
                    return "ask_video_zt.mp3";
                }
            }
        }
        return "ask-video.mp3";
    }

    /**
     * Maps the upload response onto Result and passes errorNo, errorInfo, videoFilePath and the
     * raw response to the page's finishSVideo function. When JsonUtil yields null, the page is not
     * called and only a toast shows.
     */
    private void onResult(WebView webView, String response) {
        Result result = JsonUtil.jsonToObject(response, Result.class);
        if (result != null) {
            JSUtil.callJSFunc(webView, "finishSVideo", result.errorNo, result.errorInfo, result.videoFilePath,response);
        } else {
            failed(webView.getContext(), "上传服务器发生错误");
        }
    }

    private void failed(Context context, String errorInfo) {
        Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
    }

    /**
     * Upload result shape. Fields are filled by name when a response is mapped with JsonUtil; the
     * constructor, used for failure reports, leaves videoFilePath null.
     */
    public static class Result {
        String videoFilePath;
        String errorNo;
        String errorInfo;

        public Result(String errorNo, String errorInfo) {
            this.errorNo = errorNo;
            this.errorInfo = errorInfo;
        }
    }

    /**
     * True only when the text parses to a JSON object: "{}" passes, "[1]" fails as an array, and a
     * parse exception also yields false.
     */
    public static boolean validate(String data) {
        JsonElement jsonElement;
        try {
            jsonElement = (new JsonParser()).parse(data);
        } catch (Exception e) {
            return false;
        }

        if (jsonElement == null) {
            return false;
        } else if (!jsonElement.isJsonObject()) {
            return false;
        } else {
            return true;
        }
    }

}
