/*
 * An OkHttp interceptor that logs each request's method and URL and each response's status code.
 */
package com.obrito.module.video.helper;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录请求和响应的日志
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "SingleVideo";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "request: " + request.method() + " " + request.url());
        // The call passes on unchanged; bodies and headers are never logged.
        Response response = chain.proceed(request);
        // If proceed throws an IOException, it propagates and no response line is logged.
        Log.d(TAG, "response: " + response.code() + " " + request.url());
        return response;
    }
}
