package com.obrito.lib.core.http;

import java.util.Map;

import okhttp3.Response;

/**
 * 响应：状态码、响应头、原始文本与解析后的数据
 */
public class HttpResponse<T> {
    private final Response raw;
    private final int code;
    private final String message;
    private final String string;
    private final Map<String, String> headers;
    private final T body;

    public HttpResponse(Response raw, int code, String message, String string, Map<String, String> headers, T body) {
        this.raw = raw;
        this.code = code;
        this.message = message;
        this.string = string;
        this.headers = headers;
        this.body = body;
    }

    public T body() {
        return body;
    }

    /**
     * 响应原文
     */
    public String string() {
        return string;
    }
}
