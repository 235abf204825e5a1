/*
 * Streams an HTTP response body into a file at the configured save path and reports download
 * progress on the UI thread. The constructor rejects an empty path. parseResponse reads the
 * headers and status code, writes the body through saveFile, runs any background success hook, and
 * wraps the resulting file as the response data. The request, request and requestV2 overloads all
 * throw, so this call can only be used through enqueue.
 */
package com.obrito.lib.core.http;

import android.text.TextUtils;

import com.obrito.lib.core.http.callback.ApiProgressCallback;
import com.obrito.lib.core.http.callback.ApiProgressDoCallback;
import com.obrito.lib.core.http.callback.ReqCallBack;
import com.obrito.lib.core.http.callback.ReqCallBackV2;
import com.obrito.lib.core.http.callback.ReqResponseCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;

class PostDownloadCall extends OKHttpCall<File> {
    private final ApiManager apiManager;
    private final String savePath;

    PostDownloadCall(ApiManager apiManager, ApiMethod apiMethod) {
        super(apiManager, apiMethod);
        this.apiManager = apiManager;
        this.savePath = apiMethod.downloadSavePath;
        // Failing here means no download call can exist without a target path.
        if (TextUtils.isEmpty(savePath)) {
            throw new IllegalArgumentException(" Download save path is empty...");
        }
    }

    @Override
    protected HttpResponse<File> parseResponse(Response okResponse) throws IOException {
        // 解析成对应的数据
        Map<String, String> headers = getResponseHeaders(okResponse);
        int code = okResponse.code();
        File file = saveFile(okResponse, savePath);
        if (file == null) {
            throw new NullPointerException("File returned null");
        }
        // The hook runs on the thread that parses the response, before the HttpResponse is
        // returned.
        if (callback instanceof ApiProgressDoCallback) {
            ((ApiProgressDoCallback<File>) callback).onSuccessDoInBackground(this, file);
        }
        HttpUtils.log("DOWNLOAD_FINISH----> " + file.getPath());
        // No raw body or error is carried, and the saved File is the result.
        return new HttpResponse<>(okResponse, code, null, null, headers, file);
    }

    @Override
    public Call<File> request(ReqCallBack<File> callBack) {
        throw new UnsupportedOperationException("Use enqueue() instead.");
    }

    @Override
    public Call<File> request(ReqResponseCallBack<File> callBack) {
        throw new UnsupportedOperationException("Use enqueue() instead.");
    }

    @Override
    public Call<File> requestV2(ReqCallBackV2<File> callBack) {
        throw new UnsupportedOperationException("Use enqueue() instead.");
    }

    private String getFileFullNameByUrl(String url) {
        String fileName = null;
        if (url != null) {
            int start = url.lastIndexOf("/");
            int end = url.lastIndexOf("?");
            if (start == -1) {
                start = 0;
            } else {
                start = start + 1;
            }
            if (end == -1) {
                end = url.length();
            }
            fileName = url.substring(start, end);
        }
        return fileName;
    }

    private File getRenamedFile(File file, String url) {
        String fullFileName = getFileFullNameByUrl(url);
        if (file == null || TextUtils.isEmpty(fullFileName)) {
            return file;
        }
        return new File(file.getParent(), fullFileName);
    }

    private File saveFile(Response okResponse, String savePath) throws IOException {
        final long total = okResponse.body().contentLength();
        File file = new File(savePath);
        //如果本地已下载同文件，则自动跳过下载
        if (file.exists() && file.length() == total) {
            // The body stream is never read on this path, so the body must be closed here to
            // release the connection.
            okResponse.body().close();
            return file;
        }
        long current = 0;
        InputStream is = null;
        FileOutputStream fos = null;
        byte[] buffer = new byte[4096];
        int len;
        try {
            is = okResponse.body().byteStream();
            // Opening without append truncates any existing partial file at this path.
            fos = new FileOutputStream(file);
            while ((len = is.read(buffer)) != -1) {
                current += len;
                // The runnable needs a final copy because current keeps changing after it is
                // posted.
                final long totalBytes = current;
                fos.write(buffer, 0, len);
                if (callback != null && (callback instanceof ApiProgressCallback)) {
                    apiManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ApiProgressCallback<File>) callback).onProgress(totalBytes, total, totalBytes == total);
                        }
                    });
                }
            }
            fos.flush();
        } finally {
            // Close failures are only logged, so a written file is still returned. Read and write
            // errors propagate to the caller.
            try {
                okResponse.body().close();
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                HttpUtils.log(e);
            }
        }
        return file;
    }
}
