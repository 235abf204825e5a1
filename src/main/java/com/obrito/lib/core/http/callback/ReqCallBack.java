/*
 * Two-outcome listener: a typed result, or an error message string.
 */
package com.obrito.lib.core.http.callback;

/**
 * 请求结果：解析后的数据
 */
public interface ReqCallBack<T> {
    void onReqSuccess(T result);

    void onReqFailed(String errorInfo);
}
