/*
 * Holds what a successful request produced: the raw response text and the body parsed from it,
 * which OKHttpCall fills in parseResponse.
 */
package com.obrito.lib.core.http;

import java.util.Map;

import okhttp3.Response;

/**
 * 响应：原始文本与解析后的数据（状态码、响应头由调用方给出，没有读取的地方，不保留）
 */
public class HttpResponse<T> {
    private final String string;
    private final T body;

    public HttpResponse(Response raw, int code, String message, String string, Map<String, String> headers, T body) {
        this.string = string;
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
