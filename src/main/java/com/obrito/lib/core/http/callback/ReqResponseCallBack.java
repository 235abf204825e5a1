/*
 * Success delivers the whole typed HttpResponse; failure delivers only an error string.
 */
package com.obrito.lib.core.http.callback;

import com.obrito.lib.core.http.HttpResponse;

/**
 * 请求结果：完整响应
 */
public interface ReqResponseCallBack<T> {
    void onReqSuccess(HttpResponse<T> response);

    void onReqFailed(String errorInfo);
}
