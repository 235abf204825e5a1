/*
 * Uploads one photo file as a multipart POST and reports the result to the page by calling its
 * uploadPhotosCallBack function. uploadPhotos checks the file first and calls back with -1 when it
 * is missing; otherwise the request goes through ApiManager and the callback gets either the
 * server's answer or a fixed failure text.
 */
package com.torvora.app.sjkh.util;

import android.content.Context;

import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.HttpResponse;
import com.obrito.lib.core.http.annotation.Host;
import com.obrito.lib.core.http.annotation.Multipart;
import com.obrito.lib.core.http.annotation.POST;
import com.obrito.lib.core.http.annotation.Param;
import com.obrito.lib.core.http.callback.ReqResponseCallBack;
import com.obrito.lib.core.jsbridge.util.JSUtil;

import java.io.File;

/**
 * 照片上传：multipart，文件放 myFiles，另带 picType、bizStr；经 ApiManager 发送，
 * 带上调用前 ApiManager.putCookies 放入的服务域名 cookie（页面给的，或 WebView CookieManager 里的）。
 * 服务端应答回传给页面
 */
public class OkHttpUtil {

    /**
     * 上传结果的页面回调：uploadPhotosCallBack(errorNo, picType, 服务端应答或失败原因)，errorNo 0 成功、-1 失败
     */
    public static final String UPLOAD_CALLBACK = "uploadPhotosCallBack";

    /**
     * The annotations describe a multipart POST sent to the url argument with the parts picType,
     * bizStr and myFiles.
     */
    interface UploadApi {
        @Multipart
        @POST
        Call<String> uploadPhotos(@Host String url, @Param("picType") String picType,
                                  @Param("bizStr") String bizStr, @Param("myFiles") File file);
    }

    /**
     * The context is not kept or used.
     */
    public OkHttpUtil(Context context) {
    }

    /**
     * @param url      上传地址
     * @param filePath 压缩后的照片
     * @param picType  front/back/face/police/futureSign
     * @param bizStr   业务参数
     */
    public void uploadPhotos(String url, String filePath, final String picType, String bizStr) {
        // A null path, a missing file or a directory triggers the failure callback at once and no
        // request is sent.
        if (filePath == null || !new File(filePath).isFile()) {
            JSUtil.callJSFunc(UPLOAD_CALLBACK, "-1", picType, "照片不存在");
            return;
        }
        ApiManager.ready().getApi(UploadApi.class).uploadPhotos(url, picType, bizStr, new File(filePath))
                .request(new ReqResponseCallBack<String>() {
                    @Override
                    public void onReqSuccess(HttpResponse<String> response) {
                        // On success the page receives "0", the picType and the response body as a
                        // string.
                        JSUtil.callJSFunc(UPLOAD_CALLBACK, "0", picType, response.string());
                    }

                    @Override
                    public void onReqFailed(String errorInfo) {
                        // The failure details go only to the log; the page gets a generic failure
                        // text with the same picType.
                        LogUtil.e("upload " + picType + " failed: " + errorInfo);
                        JSUtil.callJSFunc(UPLOAD_CALLBACK, "-1", picType, "上传失败");
                    }
                });
    }
}
