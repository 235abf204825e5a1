/*
 * Same two outcomes as ReqCallBack, but failures also carry an integer code.
 */
package com.obrito.lib.core.http.callback;

/**
 * 请求结果：解析后的数据，失败时带 HTTP 状态码（网络错误为 -1）
 */
public interface ReqCallBackV2<T> {
    void onReqSuccess(T result);

    void onReqFailed(int code, String errorInfo);
}
