/*
 * Runs one request described by an ApiMethod through the shared ApiManager. Each public method
 * wraps its callback in a Result and calls execute. execute builds an OkHttp Request from the
 * common and method parameters plus the shared headers, and sends it asynchronously. It then
 * parses a successful body into the declared type and hands success or failure to the Result
 * through ApiManager.runOnUiThread. Each call to request, requestV2 or enqueue sends a new request
 * with the same ApiMethod.
 */
package com.obrito.lib.core.http;

import com.obrito.lib.core.http.callback.ApiCallback;
import com.obrito.lib.core.http.callback.ReqCallBack;
import com.obrito.lib.core.http.callback.ReqCallBackV2;
import com.obrito.lib.core.http.callback.ReqResponseCallBack;
import com.obrito.lib.core.uti.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用 OkHttp 执行 ApiMethod 描述的请求，响应 JSON 解析为声明的类型
 */
public class OKHttpCall<T> implements Call<T> {

    /**
     * The content type given to every file part of a multipart body.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final ApiManager apiManager;
    private final ApiMethod apiMethod;
    /**
     * Set only by enqueue; the other entry points leave it null.
     */
    protected ApiCallback<T> callback;

    /**
     * Gives execute one success path and one failure path, which each public method maps to its
     * own callback type.
     */
    private interface Result<T> {
        void success(HttpResponse<T> response);

        void failure(int code, Throwable throwable);
    }

    OKHttpCall(ApiManager apiManager, ApiMethod apiMethod) {
        this.apiManager = apiManager;
        this.apiMethod = apiMethod;
    }

    protected Map<String, String> getResponseHeaders(Response okResponse) {
        Map<String, String> headers = new HashMap<>();
        for (String name : okResponse.headers().names()) {
            // header(name) gives only the last value, so a repeated header keeps a single entry.
            headers.put(name, okResponse.header(name));
        }
        return headers;
    }

    @SuppressWarnings("unchecked")
    protected HttpResponse<T> parseResponse(Response okResponse) throws IOException {
        // Reads the whole body into memory and closes it, so the response cannot be read again.
        String string = okResponse.body().string();
        // A String response type skips Gson; otherwise malformed JSON throws a runtime exception,
        // which onResponse turns into a failure.
        T body = apiMethod.responseType == String.class ? (T) string
                : (T) JsonUtil.mGson.fromJson(string, apiMethod.responseType);
        return new HttpResponse<>(okResponse, okResponse.code(), okResponse.message(), string, null, body);
    }

    private Request buildRequest() {
        // Common parameters come first and the method's own follow; the copy leaves the provider's
        // list unchanged.
        List<Parameter> params = new ArrayList<>(apiManager.getCommonParams());
        params.addAll(apiMethod.params);
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : apiManager.getHeaders().entrySet()) {
            // header replaces any earlier value under the same name.
            builder.header(header.getKey(), header.getValue());
        }
        // A GET sends string parameters as query fields and drops file parameters; HttpUrl.get
        // throws on a malformed URL, which execute reports as a failure.
        if (!apiMethod.post) {
            HttpUrl.Builder url = HttpUrl.get(apiMethod.url).newBuilder();
            for (Parameter param : params) {
                if (param.file == null) {
                    url.addQueryParameter(param.name, param.value);
                }
            }
            return builder.url(url.build()).get().build();
        }
        RequestBody body;
        if (apiMethod.multipart) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Parameter param : params) {
                if (param.file == null) {
                    multipart.addFormDataPart(param.name, param.value);
                } else {
                    multipart.addFormDataPart(param.name, param.file.getName(), RequestBody.create(OCTET_STREAM, param.file));
                }
            }
            body = multipart.build();
        } else {
            // A plain form body also drops file parameters, so files are uploaded only when the
            // method is both POST and multipart.
            FormBody.Builder form = new FormBody.Builder();
            for (Parameter param : params) {
                if (param.file == null) {
                    form.add(param.name, param.value);
                }
            }
            body = form.build();
        }
        return builder.url(apiMethod.url).post(body).build();
    }

    private void execute(final Result<T> result) {
        final Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            HttpUtils.log(e);
            apiManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    result.failure(-1, e);
                }
            });
            return;
        }
        HttpUtils.log("REQUEST----> " + request.method() + " " + request.url());
        // OkHttp runs the call on its own thread and calls back there, which is why both outcomes
        // are posted through runOnUiThread.
        apiManager.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                HttpUtils.log(e);
                apiManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        result.failure(-1, e);
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, Response okResponse) {
                HttpResponse<T> response = null;
                Exception error = null;
                final int code = okResponse.code();
                if (!okResponse.isSuccessful()) {
                    // A non-2xx response is closed unread and becomes an IOException carrying its
                    // status, such as "HTTP 404 Not Found".
                    okResponse.close();
                    error = new IOException("HTTP " + code + " " + okResponse.message());
                } else {
                    try {
                        response = parseResponse(okResponse);
                    } catch (IOException | RuntimeException e) {
                        HttpUtils.log(e);
                        error = e;
                    }
                }
                final HttpResponse<T> finalResponse = response;
                final Exception finalError = error;
                apiManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError == null) {
                            result.success(finalResponse);
                        } else {
                            result.failure(code, finalError);
                        }
                    }
                });
            }
        });
    }

    @Override
    public Call<T> request(final ReqCallBack<T> callBack) {
        execute(new Result<T>() {
            public void success(HttpResponse<T> response) {
                // This callback sees only the parsed body, and on failure only the message; the
                // code is lost.
                callBack.onReqSuccess(response.body());
            }

            public void failure(int code, Throwable throwable) {
                callBack.onReqFailed(throwable.getMessage());
            }
        });
        return this;
    }

    @Override
    public Call<T> request(final ReqResponseCallBack<T> callBack) {
        execute(new Result<T>() {
            public void success(HttpResponse<T> response) {
                callBack.onReqSuccess(response);
            }

            public void failure(int code, Throwable throwable) {
                callBack.onReqFailed(throwable.getMessage());
            }
        });
        return this;
    }

    @Override
    public Call<T> requestV2(final ReqCallBackV2<T> callBack) {
        execute(new Result<T>() {
            public void success(HttpResponse<T> response) {
                callBack.onReqSuccess(response.body());
            }

            public void failure(int code, Throwable throwable) {
                // Only this callback receives the code: -1 for build or network errors, otherwise
                // the HTTP status.
                callBack.onReqFailed(code, throwable.getMessage());
            }
        });
        return this;
    }

    @Override
    public Call<T> enqueue(final ApiCallback<T> callBack) {
        // The callback is stored on the call object before the request starts.
        this.callback = callBack;
        execute(new Result<T>() {
            public void success(HttpResponse<T> response) {
                callBack.onSuccess(OKHttpCall.this, response);
            }

            public void failure(int code, Throwable throwable) {
                callBack.onFailure(OKHttpCall.this, throwable);
            }
        });
        return this;
    }
}
